/*
 * Builds a fixed write request from a 24-byte template. Nothing is patched, so instances differ
 * only in the destination address passed to the superclass.
 */
package com.tridium.jcin2.messages;

public class N2BCleanMessage extends JciN2BMessage {


  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B MO Clean (");
    sBuf.append(address).append(')');

    return sBuf.toString();
  }


//------------------------------------------------------------------------
// N2BCleanMessage
//------------------------------------------------------------------------

  public N2BCleanMessage(int nwbt)
  {
    super(nwbt, 0);

    n2bMsg = new byte[N2B_MO_CLEAN_MSG.length];
    // Copying the template keeps the shared static array from being changed through n2bMsg.
    System.arraycopy(N2B_MO_CLEAN_MSG, 0, n2bMsg, 0, n2bMsg.length);

  }

//------------------------------------------------------------------------
// Protected Fields / Statics
//------------------------------------------------------------------------

  protected static final byte[] N2B_MO_CLEAN_MSG =
  {
    1, 0, 2, 2, 0, // Header
    0x12, 0x09, 0x05, 0x19, 54,0, // NMB
    4, 0, 0, 0xC, 0x3C, (byte) 0xC0, // DataDef
    0, 2, 0x1A, 0, (byte) 0xAC, 0x2E, 0x2F // Write Binary Data
  };

}
