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

  private LonByteArrayUtil() {}
}
