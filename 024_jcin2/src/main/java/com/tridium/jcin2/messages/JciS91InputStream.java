package com.tridium.jcin2.messages;

/**
 * A System 91 reply. Besides the sequential reads, readB, readW, readL and readN take the value at
 * a byte offset from the start of the reply data, wherever the stream stands.
 */
public class JciS91InputStream extends JciN2OInputStream
{
  public static JciS91InputStream make(JciN2ReceivedMessage message)
  {
    JciS91InputStream in = new JciS91InputStream();
    in.init(message);
    return in;
  }

  public int readB(int offset) { return (int)value(offset, 1); }

  public int readW(int offset) { return (int)value(offset, 2); }

  public long readL(int offset) { return value(offset, 4); }

  public double readN(int offset) { return fromN(readW(offset)); }

  /**
   * The inverse of JciS91OutputStream.toN.
   */
  public static double fromN(int n)
  {
    double v = (n & DX_MANTISSA) / DX_MANTISSA_SCALING
               * Math.pow(DX_NORMALIZATION, (n & DX_EXPONENT) >> DX_EXPONENT_SHIFT);
    return (n & DX_SIGN) != 0 ? -v : v;
  }

  private long value(int offset, int size)
  {
    // The data starts after the 'A'; each byte is two hex digits. An offset outside the data
    // (the map data gives -1 for a point without status) reads 0.
    int p = 1 + 2 * offset;
    if (offset < 0 || p + 2 * size > count) return 0;
    long v = 0;
    for (int i = 0; i < 2 * size; i++) v = (v << 4) | n2num(buf[p + i]);
    return v;
  }
}
