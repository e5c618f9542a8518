// Stand-in for the host framework's string helpers.
package javax.baja.nre.util;

import java.util.ArrayList;

public final class TextUtil
{
  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  /** "fooBarBaz" -> "Foo Bar Baz"; "$20" escapes are unescaped first. */
  public static String toFriendly(String s)
  {
    if (s == null || s.length() == 0) return s;
    s = javax.baja.naming.SlotPath.unescape(s);
    StringBuilder b = new StringBuilder();
    b.append(Character.toUpperCase(s.charAt(0)));
    for (int i = 1; i < s.length(); i++)
    {
      char c = s.charAt(i);
      char p = s.charAt(i - 1);
      if (Character.isUpperCase(c) && (Character.isLowerCase(p) || (i + 1 < s.length() && Character.isLowerCase(s.charAt(i + 1)) && Character.isUpperCase(p)))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

  /** "Foo Bar Baz" -> "fooBarBaz". */
  public static String fromFriendly(String s)
  {
    StringBuilder b = new StringBuilder();
    boolean up = false;
    for (char c : s.toCharArray())
    {
      if (c == ' ') { up = true; continue; }
      b.append(b.length() == 0 ? Character.toLowerCase(c) : up ? Character.toUpperCase(c) : c);
      up = false;
    }
    return b.toString();
  }

  public static String[] split(String s, char sep)
  {
    ArrayList<String> list = new ArrayList<>();
    int start = 0;
    for (int i = 0; i <= s.length(); i++)
      if (i == s.length() || s.charAt(i) == sep) { list.add(s.substring(start, i)); start = i + 1; }
    return list.toArray(new String[0]);
  }

  public static String[] splitAndTrim(String s, char sep)
  {
    String[] parts = split(s, sep);
    for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
    return parts;
  }

  public static String join(String[] parts, char sep) { return String.join(String.valueOf(sep), parts); }

  public static String trimRight(String s)
  {
    int n = s.length();
    while (n > 0 && Character.isWhitespace(s.charAt(n - 1))) n--;
    return s.substring(0, n);
  }

  public static String toLowerCase(String s) { return s.toLowerCase(java.util.Locale.ROOT); }
  public static char toLowerCase(char c) { return Character.toLowerCase(c); }
  public static String toUpperCase(String s) { return s.toUpperCase(java.util.Locale.ROOT); }

  public static String capitalize(String s) { return s == null || s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

  public static String truncate(String s, int max) { return s.length() <= max ? s : s.substring(0, max); }

  public static String getSpaces(int n) { return " ".repeat(Math.max(0, n)); }
  public static String pad(String s, int width) { return s.length() >= width ? s : s + getSpaces(width - s.length()); }
  public static String padLeft(String s, int width) { return s.length() >= width ? s : getSpaces(width - s.length()) + s; }

  public static int indexOf(StringBuffer sb, String s) { return sb.indexOf(s); }

  public static String getClassName(Class c)
  {
    String n = c.getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  public static int hexCharToInt(char c)
  {
    int d = Character.digit(c, 16);
    if (d < 0) throw new IllegalArgumentException("not a hex digit: " + c);
    return d;
  }

  public static String byteToHexString(int b) { return String.format("%02x", b & 0xff); }

  public static String intToHexString(int i) { return String.format("%08x", i); }

  public static String bytesToHexString(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(byteToHexString(x));
    return s.toString();
  }

  /** The printable char of b, else the given substitute. */
  public static char byteToChar(int b, char unprintable) { return b >= 0x20 && b < 0x7f ? (char)b : unprintable; }
}
