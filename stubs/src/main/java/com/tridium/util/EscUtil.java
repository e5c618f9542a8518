// Stand-in for the host framework's escaping helpers: slot-name escaping.
package com.tridium.util;

import javax.baja.naming.SlotPath;

public final class EscUtil
{
  public static final EscUtil slot = new EscUtil();

  public String escape(String s) { return SlotPath.escape(s); }
}
