package com.tridium.jcin2.messages;

/**
 * An N2 Open reply: 'A' and the data in ASCII hex with a checksum, or 'N' and a two-digit error
 * code (NAK), each closed by a carriage return.
 */
public class JciN2OResponse extends JciN2Response
{
  public JciN2OResponse(JciN2ReceivedMessage rx)
  {
    length = rx.getLength();
    in = makeStream(rx);
    int start = in.read();
    if (start == JciN2MessageConst.ERR_CHAR)
    {
      nak = true;
      error = true;
      errorCode = in.readByte();
    }
    else if (start != JciN2MessageConst.SOR_CHAR || in.sumcheck())
    {
      error = true;
    }
  }

  JciN2InputStream makeStream(JciN2ReceivedMessage msg)
  {
    return JciN2OInputStream.make(msg);
  }

  public boolean isError() { return error; }

  public String getError()
  {
    if (nak) return "NAK error code " + errorCode;
    if (error) return "Invalid response";
    return "";
  }

  public int getErrorCode() { return errorCode; }

  public boolean isNakError() { return nak; }

  public int getNakErrorCode() { return errorCode; }

  /**
   * The reply's length less the closing carriage return.
   */
  public int getResponseMsgLength() { return length - 1; }

  public String toDebugString()
  {
    return "N2 Rx: " + (error ? getError() : "ok") + ", length " + length;
  }

  protected boolean error;
  boolean nak;
  int errorCode = -1;
  int length;
}
