// Stand-in for the host framework's growable byte buffer.
package javax.baja.nre.util;

import java.util.Arrays;

public class ByteBuffer
{
  public ByteBuffer(int capacity) { buf = new byte[Math.max(capacity, 1)]; }

  public void write(int b)
  {
    if (len == buf.length) buf = Arrays.copyOf(buf, 2 * len);
    buf[len++] = (byte)b;
  }

  public void writeByte(int b) { write(b); }

  public void reset() { len = 0; }

  public int getLength() { return len; }

  /** A copy of the bytes written. */
  public byte[] getBytes() { return Arrays.copyOf(buf, len); }

  private byte[] buf;
  private int len;
}
