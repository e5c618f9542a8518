/*
 * Builds an acknowledgement for a change-of-state report. The constructor copies a fixed 13-byte
 * template and puts the invoke id into byte 3. toBytes frames that data once, writing the address,
 * the constant 11 and the request, then the sumcheck, and caches the result.
 */
package com.tridium.jcin2.messages;

public class N2BCOSAckMessage extends JciN2BMessage {

  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B COS Ack (");
    sBuf.append(address).append(") invokeId ");
    // Masking with 0xFF prints byte 3 unsigned, so an id of 200, stored as the byte -56, prints as
    // 200.
    sBuf.append(n2bMsg[3] & 0xFF);

    return sBuf.toString();
  }

  //------------------------------------------------------------------------
  // JciN2Message
  //------------------------------------------------------------------------

  JciN2Response getResponse(JciN2ReceivedMessage msg)
  {
    return(new JciN2OResponse(msg));
  }

  byte[] toBytes()
  {
    // The frame is built only on the first call and later calls return the cached array, so
    // changes to n2bMsg after that are not sent.
    if (byteMsg == null)
    {
      //
      // Frame Dest Address, Frame Type, N2O Message
      //
      n2bout = JciN2BOutputStream.makeN2B();
      n2bout.writeByte(address);
      n2bout.writeChar(11);
      n2bout.writeChar(request);
      writeN2BData(n2bMsg);
      // The sumcheck is taken last so that it follows every byte written before it.
      byteMsg = n2bout.sumcheck();
    }

    return(byteMsg);
  }

  //------------------------------------------------------------------------
  // N2BCOSAckMessage
  //------------------------------------------------------------------------

  public N2BCOSAckMessage(int net, int exOid)
  {
    super(net, 1);
    n2bMsg = new byte[N2B_ACK_MSG.length];
    // Copying the template keeps the shared static array unchanged when byte 3 is written.
    System.arraycopy(N2B_ACK_MSG, 0, n2bMsg, 0, n2bMsg.length);

    // byte 3 carries the invoke id being acknowledged
    n2bMsg[3] = (byte) exOid;
  }

  //------------------------------------------------------------------------
  // Protected Fields / Statics
  //------------------------------------------------------------------------

  protected static final byte[] N2B_ACK_MSG =
  {
    1,0, 0x20,0,
    0x12,0x09,0x05,0x19, 0x2A,0, (byte) 0x80, 0, 0
  };
}
