// Stand-in for the host's HTTP helpers.
package com.tridium.net;

public class HttpUtil
{
  /** The host of an authority "host[:port]" ("[v6]:port" keeps its brackets). */
  public static String parseHost(String authority)
  {
    if (authority == null) return null;
    if (authority.startsWith("["))
    {
      int end = authority.indexOf(']');
      return end < 0 ? authority : authority.substring(0, end + 1);
    }
    int colon = authority.lastIndexOf(':');
    return colon < 0 || authority.indexOf(':') != colon ? authority : authority.substring(0, colon);
  }
}
