// Stand-in for the host LonWorks driver's network-management message set: the tunnel names its message codes as numbers, so no member is needed.
package com.tridium.lonworks.netmessages;

public interface NetMessages
{
}
