package com.tridium.jcin2.messages;

import java.io.ByteArrayOutputStream;

/**
 * An N2 request frame: '>' then the fields in upper-case ASCII hex, then the checksum (the low byte
 * of the sum of every byte after '>', as two hex digits) and a carriage return. write() puts a raw
 * byte into the frame.
 */
public class JciN2OOutputStream extends ByteArrayOutputStream implements JciN2OutputStream
{
  public static JciN2OOutputStream make()
  {
    return new JciN2OOutputStream();
  }

  public JciN2OOutputStream()
  {
    write(SOM_CHAR);
  }

  public void writeChar(int b)
  {
    write(HEX[b & 0xF]);
  }

  public void writeByte(int b)
  {
    writeChar(b >> 4);
    writeChar(b);
  }

  public void writeInt(int b)
  {
    writeByte(b >> 8);
    writeByte(b);
  }

  public void writeLong(int b)
  {
    writeInt(b >> 16);
    writeInt(b);
  }

  public void writeFloat(double b)
  {
    writeLong(Float.floatToIntBits((float)b));
  }

  public byte[] sumcheck()
  {
    int sum = 0;
    for (int i = 1; i < count; i++) sum += buf[i];
    write(HEX[(sum >> 4) & 0xF]);
    write(HEX[sum & 0xF]);
    write(EOM_CHAR);
    return toByteArray();
  }

  private static final byte[] HEX = "0123456789ABCDEF".getBytes();
}
