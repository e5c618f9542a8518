// Stand-in for the host framework's byte array utilities (util package): bytes as hex text.
package javax.baja.util;

public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  /** The bytes in upper case hex, separated by spaces. */
  public static String toHexString(byte[] b, int offset, int len)
  {
    StringBuilder s = new StringBuilder();
    for (int i = offset; i < offset + len; i++) s.append(i == offset ? "" : " ").append(String.format("%02X", b[i] & 0xFF));
    return s.toString();
  }
}
