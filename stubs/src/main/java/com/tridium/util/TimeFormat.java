// Stand-in for the host framework's time pattern formatter: YYYY, YY, MM, DD, hh/HH, mm, ss of a time.
package com.tridium.util;

import javax.baja.sys.BAbsTime;

public final class TimeFormat
{
  /** The pattern with each field replaced by the time's value, zero padded. */
  public static String format(BAbsTime t, String pattern)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < pattern.length();)
    {
      if (pattern.startsWith("YYYY", i)) { s.append(String.format("%04d", t.getYear())); i += 4; }
      else if (pattern.startsWith("YY", i)) { s.append(String.format("%02d", t.getYear() % 100)); i += 2; }
      else if (pattern.startsWith("MM", i)) { s.append(String.format("%02d", t.getMonth().getOrdinal() + 1)); i += 2; }
      else if (pattern.startsWith("DD", i)) { s.append(String.format("%02d", t.getDay())); i += 2; }
      else if (pattern.startsWith("HH", i) || pattern.startsWith("hh", i)) { s.append(String.format("%02d", t.getHour())); i += 2; }
      else if (pattern.startsWith("mm", i)) { s.append(String.format("%02d", t.getMinute())); i += 2; }
      else if (pattern.startsWith("ss", i)) { s.append(String.format("%02d", t.getSecond())); i += 2; }
      else s.append(pattern.charAt(i++));
    }
    return s.toString();
  }
}
