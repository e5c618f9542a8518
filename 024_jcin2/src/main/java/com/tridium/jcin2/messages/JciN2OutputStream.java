package com.tridium.jcin2.messages;

/**
 * Builds an N2 request frame. writeChar writes one ASCII hex digit; writeByte, writeInt, writeLong
 * and writeFloat write 2, 4, 8 and 8 hex digits, high digit first.
 */
public interface JciN2OutputStream extends JciN2MessageConst
{
  public void writeChar(int b);

  public void writeByte(int b);

  public void writeInt(int b);

  public void writeLong(int b);

  public void writeFloat(double b);

/**
 * Close the frame with its checksum and carriage return and return the finished bytes.
 */
  public byte[] sumcheck();
}
