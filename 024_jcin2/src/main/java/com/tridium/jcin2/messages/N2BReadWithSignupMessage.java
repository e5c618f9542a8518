/*
 * Builds a read-and-signup request for one point from a 31-byte template with the same layout as
 * the cancel-signup request. Replies go to N2BReadWithSignupResponse.
 */
package com.tridium.jcin2.messages;

public class N2BReadWithSignupMessage extends JciN2BMessage {



  public String toString()
  {
    StringBuffer sbuf = new StringBuffer("N2B Read With Signup (");
    sbuf.append(address).append(") ");
    sbuf.append(objectType).append(':').append(objectNumber);

    return sbuf.toString();
  }

//------------------------------------------------------------------------
// JciN2Message 
//------------------------------------------------------------------------

  JciN2Response getResponse(JciN2ReceivedMessage msg)
  {
    return (new N2BReadWithSignupResponse(msg));
  }
  
  
//------------------------------------------------------------------------
// N2BReadWithSignupMessage
//------------------------------------------------------------------------

  public N2BReadWithSignupMessage(int nwbt, int nwb, int nwbpt)
  {
    super(nwbt, 0);

    objectType = nwb;
    objectNumber = nwbpt;

    n2bMsg = new byte[N2B_READ_SIGNUP_MSG.length];
    System.arraycopy(N2B_READ_SIGNUP_MSG, 0, n2bMsg, 0, n2bMsg.length);

    // Byte 28 keeps the template's 0x80 bit and adds the type, so type 2 gives 0x82. Byte 29 gets
    // the one-based point number minus one, so point 5 is sent as 4.
    n2bMsg[28] |= (byte) objectType;
    n2bMsg[29] = (byte) (objectNumber - 1);

  }

//------------------------------------------------------------------------
// Protected Fields / Statics
//------------------------------------------------------------------------

private int objectType;
private int objectNumber;

  protected static final byte[] N2B_READ_SIGNUP_MSG =
  {
    1, 0, 2, 2, 0, // Header
    0x12, 0x09, 0x05, 0x19, 40,0, // NMB
    4, 0, 0, 0xC, 0x3C, (byte) 0xC0, // DataDef
    0, 2, 0x2C, 0, 0, 0, 0, 57, 2, // Read Binary Point Req
    0x1E, 10, (byte) 0x80, 0, 0x1F // SIGNUP
  };

}
