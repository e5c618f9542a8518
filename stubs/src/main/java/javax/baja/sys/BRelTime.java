// Stand-in for the host framework's simple values: a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple
  implements javax.baja.data.BIDataValue, BIComparable
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime SECOND = new BRelTime(1000L);
  public static final BRelTime MINUTE = new BRelTime(60000L);
  public static final BRelTime HOUR = new BRelTime(3600000L);
  public static final BRelTime DAY = new BRelTime(86400000L);

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  /** The time encodeToString wrote. */
  public static BRelTime make(String s) { return make(Long.parseLong(s.trim())); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  public static BRelTime makeDays(int d) { return make(d * 86400000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int compareTo(Object o) { return Long.compare(millis, ((BRelTime)o).millis); }
  public BRelTime abs() { return millis < 0 ? make(-millis) : this; }
  public int getSeconds() { return (int)(millis / 1000L); }
  public int getMinutes() { return (int)(millis / 60000L); }
  public int getHours() { return (int)(millis / 3600000L); }
  public int getDays() { return (int)(millis / 86400000L); }

  public String encodeToString() { return Long.toString(millis); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  /** Days, hours, minutes, seconds and milliseconds, e.g. "1h 30m". */
  public static String toString(long millis)
  {
    if (millis == 0) return "0ms";
    java.util.StringJoiner s = new java.util.StringJoiner(" ", millis < 0 ? "-" : "", "");
    millis = Math.abs(millis);
    long[] units = { 86400000L, 3600000L, 60000L, 1000L, 1L };
    String[] names = { "d", "h", "m", "s", "ms" };
    for (int i = 0; i < units.length; i++)
      if (millis >= units[i]) { s.add(millis / units[i] + names[i]); millis %= units[i]; }
    return s.toString();
  }

  public String toString(Context cx) { return toString(millis); }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
