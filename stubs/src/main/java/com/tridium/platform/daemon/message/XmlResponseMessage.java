// Stand-in for the host platform's daemon message whose reply is an XML document.
package com.tridium.platform.daemon.message;

public abstract class XmlResponseMessage extends DaemonMessage
{
}
