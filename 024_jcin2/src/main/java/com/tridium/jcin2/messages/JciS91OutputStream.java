package com.tridium.jcin2.messages;

/**
 * A System 91 request in an N2 frame. The values are bytes in hex like any N2 field: B one byte, W
 * two, L four, N the two-byte DX number (see toN). The blocksum is the low byte of the sum of the
 * bytes written before it.
 */
public class JciS91OutputStream extends JciN2OOutputStream
{
  public static JciS91OutputStream make()
  {
    return new JciS91OutputStream();
  }

  public void writeByte(int b)
  {
    blocksum += b & 0xFF;
    super.writeByte(b);
  }

  public void writeB(int b) { writeByte(b); }

  public void writeW(int w) { writeInt(w); }

  public void writeL(long l) { writeLong((int)l); }

  public void writeN(double d) { writeInt(toN(d)); }

  /**
   * An extended item address is two bytes, high byte first.
   */
  public void writeExtItemAddress(int item) { writeInt(item); }

  public void writeBlocksum() { writeByte(blocksum & 0xFF); }

  /**
   * The DX number: exponent in bits 12-15, sign in bit 11 and the magnitude in bits 0-10, the value
   * being mantissa / 2048 * 2^exponent.
   */
  public static int toN(double d)
  {
    double a = Math.abs(d);
    int exp = 0;
    while (a >= 1 && exp < 15)
    {
      a /= DX_NORMALIZATION;
      exp++;
    }
    int mant = (int)Math.min(DX_MANTISSA, Math.round(a * DX_MANTISSA_SCALING));
    return (exp << DX_EXPONENT_SHIFT) | (d < 0 ? DX_SIGN : 0) | mant;
  }

  private int blocksum;
}
