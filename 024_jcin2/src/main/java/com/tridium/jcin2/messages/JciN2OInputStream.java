package com.tridium.jcin2.messages;

/**
 * Reads a received N2 frame. read() takes the next raw byte; readChar() one ASCII hex digit;
 * readByte(), readInt(), readLong() and readFloat() take 2, 4, 8 and 8 hex digits (1, 2, 4 and 4
 * bytes, high digit first).
 */
public class JciN2OInputStream implements JciN2InputStream
{
  /**
   * Wraps a received frame. The readable part runs from the start character to the checksum, which
   * with the carriage return is left out.
   */
  public static JciN2OInputStream make(JciN2ReceivedMessage message)
  {
    JciN2OInputStream in = new JciN2OInputStream();
    in.init(message);
    return in;
  }

  void init(JciN2ReceivedMessage message)
  {
    // A NAK ('N', code, carriage return) carries no checksum.
    boolean checked = message.len > 3 && message.data[0] != ERR_CHAR;
    csErr = checked && checksumError(message.data, message.len);
    setBuffer(message.data, checked ? message.len - 3 : message.len - 1);
  }

  /**
   * True when the two hex digits before the carriage return are not the low byte of the sum of the
   * bytes between the start character and them.
   */
  private static boolean checksumError(byte[] data, int len)
  {
    int sum = 0;
    for (int i = 1; i < len - 3; i++) sum += data[i];
    return ((n2num(data[len - 3]) << 4) | n2num(data[len - 2])) != (sum & 0xFF);
  }

  /**
   * Value of one ASCII hex digit.
   */
  static int n2num(byte b)
  {
    return Character.digit((char)(b & 0xFF), 16);
  }

  public void setBuffer(byte[] b, int length)
  {
    buf = b;
    count = length;
    pos = 0;
    markPos = 0;
  }

  public int available() { return count - pos; }

  public void mark(int readLimit) { markPos = pos; }

  public void reset() { pos = markPos; }

  public void skip(int n) { pos = Math.min(count, pos + n); }

  public int read()
  {
    if (pos >= count) return -1;
    return buf[pos++] & 0xFF;
  }

  public int read(byte b[], int off, int len)
  {
    if (pos >= count) return -1;
    int n = Math.min(len, count - pos);
    System.arraycopy(buf, pos, b, off, n);
    pos += n;
    return n;
  }

  public int readChar()
  {
    int c = read();
    if (c < 0) throw new IllegalStateException("end of N2 message");
    return n2num((byte)c);
  }

  public int readByte() { return (readChar() << 4) | readChar(); }

  public int readInt() { return (readByte() << 8) | readByte(); }

  public long readLong() { return (((long)readInt()) << 16) | readInt(); }

  public double readFloat() { return Float.intBitsToFloat((int)readLong()); }

  public boolean sumcheck() { return csErr; }

  byte[] buf;
  int count;
  int pos;
  int markPos;
  boolean csErr;
}
