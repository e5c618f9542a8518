package com.tridium.platMstp;

/**
 * A received MS/TP frame, filled in by the native receive.
 */
public class MstpFrame
{
  public int getSrcAddr() { return srcAddr; }

  public byte[] getData() { return data; }

  public boolean getDataExpectingReply() { return dataExpectingReply; }

  int srcAddr;
  byte[] data = new byte[0];
  boolean dataExpectingReply;
}
