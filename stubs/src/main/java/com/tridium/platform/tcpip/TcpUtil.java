// Stand-in for the host platform's TCP/IP helper: sends TCP/IP settings (the attributes of an XML element) to the platform daemon.
package com.tridium.platform.tcpip;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.DaemonMessage;

import javax.baja.xml.XElem;

public class TcpUtil
{
  /** Send the settings as the daemon's "tcpip" settings; reboot the host after when asked. */
  public static void saveToSession(XElem settings, BDaemonSession session, boolean reboot)
    throws Exception
  {
    final StringBuffer s = new StringBuffer("tcpip?update=true");
    for (int i = 0; i < settings.attrSize(); i++) s.append('&').append(settings.attrName(i)).append('=').append(settings.attrValue(i));
    session.sendMessage(new DaemonMessage() { public String getMessageString() { return s.toString(); } });
    if (reboot) session.sendRebootRequest();
  }
}
