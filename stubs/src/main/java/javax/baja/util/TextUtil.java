// Stand-in for the host framework's text utilities (util package): character helpers.
package javax.baja.util;

public final class TextUtil
{
  private TextUtil() {}

  public static char byteToChar(int b, char unprintable) { return javax.baja.nre.util.TextUtil.byteToChar(b, unprintable); }

  public static String replace(String s, String from, String to) { return javax.baja.nre.util.TextUtil.replace(s, from, to); }
  public static String toFriendly(String s) { return javax.baja.nre.util.TextUtil.toFriendly(s); }
  public static String capitalize(String s) { return javax.baja.nre.util.TextUtil.capitalize(s); }
  public static String join(String[] parts, char sep) { return javax.baja.nre.util.TextUtil.join(parts, sep); }
  public static String[] splitAndTrim(String s, char sep) { return javax.baja.nre.util.TextUtil.splitAndTrim(s, sep); }
}
