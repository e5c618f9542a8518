// Stand-in for the host's IP address helpers.
package com.tridium.nre.util;

public class IPAddressUtil
{
  /** An IPv6 literal (hex groups with ':'), with or without brackets. */
  public static boolean isIpv6Address(String s)
  {
    if (s == null) return false;
    if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
    int pct = s.indexOf('%');
    if (pct >= 0) s = s.substring(0, pct);
    return s.indexOf(':') >= 0 && s.matches("[0-9a-fA-F:.]+");
  }

  /** A dotted IPv4 address or an IPv6 literal. */
  public static boolean isNumericAddr(String s)
  {
    if (s == null) return false;
    if (isIpv6Address(s)) return true;
    String[] p = s.split("\\.", -1);
    if (p.length != 4) return false;
    for (String x : p)
    {
      if (!x.matches("\\d{1,3}") || Integer.parseInt(x) > 255) return false;
    }
    return true;
  }

  /** A host name: dot-separated labels of letters, digits and '-', not starting or ending with '-'. */
  public static boolean isHostname(String s)
  {
    if (s == null || s.length() == 0 || s.length() > 253) return false;
    for (String label : s.split("\\.", -1))
    {
      if (!label.matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?")) return false;
    }
    return true;
  }
}
