// Stand-in for the host framework's fox protocol settings: how this program names itself to the stations it connects to.
package com.tridium.fox.session;

public class Fox
{
  public static String hostName;
  public static String hostAddress;
  public static String appName;
  public static String appVersion;
}
