// Stand-in for the host LonWorks driver's byte array helper: reads hex text such as "80:00:0C:50" or "80000C50" into bytes.
package com.tridium.lonworks.util;

public final class LonByteArrayUtil
{
  /** The bytes of hex text; ':', '.', '-' and spaces between digit pairs are skipped. */
  public static byte[] getBytes(String hex)
  {
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < hex.length(); i++)
    {
      char c = hex.charAt(i);
      if (c == ':' || c == '.' || c == '-' || c == ' ') continue;
      if (Character.digit(c, 16) < 0) throw new NumberFormatException(hex);
      digits.append(c);
    }
    byte[] b = new byte[digits.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  /** len bytes from pos as numbers in radix, separated by sep. */
  public static String toString(byte[] b, int radix, char sep, int len, int pos)
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < len; i++)
    {
      if (i > 0) s.append(sep);
      s.append(Integer.toString(b[pos + i] & 0xFF, radix));
    }
    return s.toString();
  }

  private LonByteArrayUtil() {}
}
