/*
 * Wraps an arbitrary byte payload supplied by the caller for the given address; toString shows the
 * payload as a hex dump.
 */
package com.tridium.jcin2.messages;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

public class N2BTestMessage extends JciN2BMessage {

  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B Test (");
    sBuf.append(address).append("):");

    StringWriter out = new StringWriter();
    ByteArrayUtil.hexDump(new PrintWriter(out), n2bMsg, 0, n2bMsg.length);
    sBuf.append("\n").append(out.toString());

    return sBuf.toString();
  }


//------------------------------------------------------------------------
// N2BTestMessage
//------------------------------------------------------------------------

  public N2BTestMessage(int addr, byte[] message)
  {
    super(addr, 0);

    n2bMsg = new byte[message.length];
    // The payload is copied, so later changes to the caller's array do not alter this message; a
    // null array throws when its length is read.
    System.arraycopy(message, 0, n2bMsg, 0, n2bMsg.length);

  }


}
