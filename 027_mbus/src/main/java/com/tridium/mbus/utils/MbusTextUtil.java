package com.tridium.mbus.utils;

/**
 * Hex digits of addresses and command strings.
 */
public final class MbusTextUtil
{
  /** The value of a hex digit, either case; -1 for any other character. */
  public static int hexCharToInt(char c)
  {
    return Character.digit(c, 16);
  }

  /** The value in upper case hex, padded with zeros to width digits. */
  public static String intToHexString(int value, int width)
  {
    StringBuffer s = new StringBuffer(Integer.toHexString(value).toUpperCase());
    while (s.length() < width) s.insert(0, '0');
    return s.toString();
  }
}
