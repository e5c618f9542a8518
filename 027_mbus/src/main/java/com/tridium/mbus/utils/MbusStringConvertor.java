package com.tridium.mbus.utils;

/**
 * Turns a frame written in hex, as a network's test string holds it, into its bytes. Characters
 * other than hex digits, such as spaces, are skipped.
 */
public final class MbusStringConvertor
{
  public static byte[] calc(String hex)
  {
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < hex.length(); i++)
      if (MbusTextUtil.hexCharToInt(hex.charAt(i)) >= 0) digits.append(hex.charAt(i));
    byte[] bytes = new byte[digits.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte)(MbusTextUtil.hexCharToInt(digits.charAt(i*2)) << 4 | MbusTextUtil.hexCharToInt(digits.charAt(i*2+1)));
    return bytes;
  }
}
