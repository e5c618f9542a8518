/*
 * Builds a cancel-signup request for one network point. The constructor copies a fixed 31-byte
 * template and patches the point type and the zero-based point number into its last section.
 */
package com.tridium.jcin2.messages;

public class N2BCancelSignupMessage extends JciN2BMessage {
  
  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B Cancel Signup (");
    sBuf.append(address).append(") ");
    sBuf.append(objectType).append(':').append(objectNumber);

    return sBuf.toString();
  }

//------------------------------------------------------------------------
// N2BCancelSignupMessage
//------------------------------------------------------------------------

  public N2BCancelSignupMessage(int nwbt, int nwb, int nwbpt)
  {
    super(nwbt, 0);

    objectType = nwb;
    objectNumber = nwbpt;

    n2bMsg = new byte[N2B_CANCEL_SIGNUP_MSG.length];
    System.arraycopy(N2B_CANCEL_SIGNUP_MSG, 0, n2bMsg, 0, n2bMsg.length);

    // Index 28 holds 0x80 in the template; OR-ing keeps that bit and adds the type, so type 3
    // gives 0x83.
    n2bMsg[28] |= (byte) objectType;
    // Point numbers are one-based here and zero-based in the message, so point 1 is sent as 0.
    n2bMsg[29] = (byte) (objectNumber - 1);

  }

//------------------------------------------------------------------------
// Protected Fields / Statics
//------------------------------------------------------------------------

  private int objectType;
  private int objectNumber;

  protected static final byte[] N2B_CANCEL_SIGNUP_MSG =
  {
    1, 0, 2, 2, 0, // Header
    0x12, 0x09, 0x05, 0x19, 41,0, // NMB
    4, 0, 0, 0xC, 0x3C, (byte) 0xC0, // DataDef
    0, 2, 0x1C, 0, 0, 0, 0, 41, 2, // Read Binary Point Req
    0x3E, 10, (byte) 0x80, 0, 0x3F // CANCEL_SIGNUP
  };

}
