/*
 * Builds a read request for one network point from a 28-byte template, patching in the point type
 * and the zero-based point number. Replies are parsed as N2BReadResponse.
 */
package com.tridium.jcin2.messages;

public class N2BReadMessage extends JciN2BMessage {

  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B Read, addr: ");

    sBuf.append(address);
    sBuf.append(", npt: ").append(objectType);
    sBuf.append(", npa: ").append(objectNumber);

    return sBuf.toString();
  }

  //------------------------------------------------------------------------
  // JciN2Message
  //------------------------------------------------------------------------

  JciN2Response getResponse(JciN2ReceivedMessage msg)
  {
    return(new N2BReadResponse(msg));
  }

  //------------------------------------------------------------------------
  // N2BReadMessage
  //------------------------------------------------------------------------

  public N2BReadMessage(int address, int ptr, int nwb)
  {
    super(address, 0);

    objectType = ptr;
    objectNumber = nwb;

    n2bMsg = new byte[N2B_READ_MSG.length];
    System.arraycopy(N2B_READ_MSG, 0, n2bMsg, 0, n2bMsg.length);

    // Byte 24 takes the type and byte 26 takes the number minus one, while byte 25 between them
    // keeps its template value. For type 3 and point 10, the bytes become 3, 33, 9. Only the low 8
    // bits are kept, so point 0 is sent as 0xFF.
    n2bMsg[24] = (byte) objectType;
    n2bMsg[26] = (byte) (objectNumber - 1);
  }


  //------------------------------------------------------------------------
  // Fields
  //------------------------------------------------------------------------

  private int objectType;
  private int objectNumber;


  //------------------------------------------------------------------------
  // Protected Fields / Statics
  //------------------------------------------------------------------------

  protected static final byte[] N2B_READ_MSG =
      {
          1, 0, 2, 2, 0, // Header
          0x12, 0x09, 0x05, 0x19, 54,0, // NMB
          4, 0, 0, 0xC, 0x3C, (byte) 0xC0, // DataDef
          0, 2, 0x1A, 0, (byte) 0xA8, 0x2E, 0x21, 0, 33, 0, 0x2F // Mobilizing Read
      };

}
