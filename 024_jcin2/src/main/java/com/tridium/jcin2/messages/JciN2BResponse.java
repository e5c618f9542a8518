/*
 * Parses the header of a received N2B message once the superclass reports no error, keeping the
 * invoke id and, for an error PDU, the decoded error. The constructor reads device id, message
 * type, source and destination bytes, then takes the PDU type from the high nibble of the next
 * byte. isError and getError consult the parsed N2B error before deferring to the superclass.
 */
package com.tridium.jcin2.messages;

import javax.baja.nre.util.TextUtil;

public class JciN2BResponse extends JciN2OResponse
{
  public String dumpBytes(byte[] b)
  {
     String str = "";
     for (int i=0; i<b.length; i++)
     {
        str+=" "+TextUtil.byteToHexString(b[i]);
     }
    return str;
  }

  public String toDebugString()
  {
    StringBuffer debug = new StringBuffer( "N2B Rx:");

    return debug.toString();
  }

  JciN2InputStream makeStream(JciN2ReceivedMessage msg)
  {
    return JciN2BInputStream.makeN2B(msg);
  }
/**
* Return true if the response message contained an N2B error.
* See <code>getError()</code> for how to get the error's text description.
*/
  public boolean isError()
  {
    if (n2bError == null) return super.isError();
    return true;
  }

/**
* If this is an error response, then return the error as a String
*/
  public String getError()
  {
    if (n2bError != null) return n2bError.toString();
    return super.getError();
  }

  public JciN2BInputStream getN2BIn()
  {
    return (JciN2BInputStream) in;
  }

  N2BError n2bError;
  int invokeId;

  public int getInvokeId()
  {
    return invokeId;
  }

  JciN2BInputStream n2bIn;

  public JciN2BResponse( JciN2ReceivedMessage Rx)
  {
    super( Rx);

    if (!isError())
    {
      n2bIn = (JciN2BInputStream) in;

      n2bIn.read(); // deviceId
      int type = n2bIn.readChar();
      n2bIn.read(); // source
      n2bIn.read(); // dest

      // Example: a PDU byte of 0x30 gives 3, a complex ack, and 0x50 gives 5, an error PDU; any
      // type or PDU not matched below leaves invokeId at 0.
      int pdu = ((n2bIn.read()) >> 4) & 0xF;
      if (type == JciN2MessageConst.N2B_REPLY)
      {
        switch (pdu)
        {
          case JciN2MessageConst.N2B_COMPLEX_ACK_PDU:
            invokeId = n2bIn.read();
            n2bIn.read(); // service Choice
            break;

          case JciN2MessageConst.N2B_ERROR_PDU:
            invokeId = n2bIn.read();
            n2bIn.read(); // service Choice

            // The two enumerated values are read in order as the constructor's arguments; if
            // decoding fails, a blank error is kept and the error flag set, so isError still
            // reports true.
            try {
              n2bError = new N2BError( n2bIn.readAsnEnumerated(), n2bIn.readAsnEnumerated());
            }
            catch (AsnException ae)
            {
              ae.printStackTrace();
              n2bError = new N2BError();
              error = true;
             }
            break;
         }
      }
      else if (type == JciN2MessageConst.N2B_REQUEST)
      {
        if (pdu == JciN2MessageConst.N2B_CONFIRMED_REQUEST_PDU)
        {
          n2bIn.read(); // segmentation
          invokeId = n2bIn.read();
          n2bIn.read(); // service Choice
        }
      }
    }
  }
}
