// Stand-in for the host framework's simple values: a point in time (millis since 1970) shown in the local time zone.
package javax.baja.sys;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class BAbsTime extends BSimple
  implements javax.baja.data.BIDataValue, BIComparable
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime now() { return make(System.currentTimeMillis()); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    ZonedDateTime z = ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, millis * 1000000, ZoneId.systemDefault());
    return make(z.toInstant().toEpochMilli());
  }

  /** The fields are read in the given zone; the time is kept as an instant, shown in the local zone. */
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis, javax.baja.timezone.BTimeZone zone)
  {
    java.util.Calendar c = java.util.Calendar.getInstance(zone.getJavaTimeZone());
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(java.util.Calendar.MILLISECOND, millis);
    return make(c.getTimeInMillis());
  }

  /** The same instant; this stand-in always shows times in the local zone. */
  public static BAbsTime make(BAbsTime time, javax.baja.timezone.BTimeZone zone) { return time; }
  public static BAbsTime make(long millis, javax.baja.timezone.BTimeZone zone) { return make(millis); }

  /** Parse ISO 8601 with an offset, as encodeToString writes it. */
  public static BAbsTime make(String s) { return (BAbsTime)NULL.decodeFromString(s); }

  /** This day at the given time of day. */
  public BAbsTime timeOfDay(int hour, int min, int sec, int millis)
  {
    return make(zoned().withHour(hour).withMinute(min).withSecond(sec).withNano(millis * 1000000).toInstant().toEpochMilli());
  }

  /** The zone the time's fields are read in. */
  public javax.baja.timezone.BTimeZone getTimeZone() { return (javax.baja.timezone.BTimeZone)javax.baja.timezone.BTimeZone.UTC.decodeFromString(zone.getId()); }

  public BAbsTime nextDay() { return make(zoned().plusDays(1).toInstant().toEpochMilli()); }

  private BAbsTime(long millis) { this.millis = millis; }

  private ZonedDateTime zoned() { return Instant.ofEpochMilli(millis).atZone(zone); }

  /** The same instant, its fields (year ... second) read in UTC. */
  public BAbsTime toUtcTime() { BAbsTime t = new BAbsTime(millis); t.zone = ZoneId.of("UTC"); return t; }

  private ZoneId zone = ZoneId.systemDefault();

  public long getMillis() { return millis; }
  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }
  public boolean isNull() { return millis == 0; }
  public int getYear() { return zoned().getYear(); }
  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }
  public int getDay() { return zoned().getDayOfMonth(); }
  public int getHour() { return zoned().getHour(); }
  public int getMinute() { return zoned().getMinute(); }
  public int getSecond() { return zoned().getSecond(); }
  public int getMillisecond() { return zoned().getNano() / 1000000; }
  public BWeekday getWeekday() { return BWeekday.make(zoned().getDayOfWeek().getValue() % 7); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }

  public static int getDaysInMonth(int year, BMonth month) { return java.time.YearMonth.of(year, month.getOrdinal() + 1).lengthOfMonth(); }

  public static BWeekday getWeekday(int year, BMonth month, int day) { return make(year, month, day).getWeekday(); }

  /** ISO 8601 with the local offset, or "null". */
  public String encodeToString()
  {
    if (millis == 0) return "null";
    return zoned().toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    return make(OffsetDateTime.parse(s).toInstant().toEpochMilli());
  }

  public String toString(Context cx)
  {
    if (millis == 0) return "null";
    BObject format = cx == null ? null : cx.getFacet("timeFormat");
    if (format != null) return zoned().format(DateTimeFormatter.ofPattern(format.toString().replace('Y', 'y').replace('D', 'd')));
    return zoned().format(DateTimeFormatter.ofPattern("dd-MMM-yy h:mm a z"));
  }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
}
