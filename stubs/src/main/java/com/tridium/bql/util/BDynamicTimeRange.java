// Stand-in for the host BQL utilities: a history query period, either a named period relative to
// now ("today", "last7Days", ...) or a fixed start and end; DEFAULT is all time (no ord parameters).
package com.tridium.bql.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDynamicTimeRange
  extends BSimple
{
  public static final String[] PERIODS = { "all", "today", "yesterday", "last24Hours", "weekToDate", "lastWeek",
    "last7Days", "monthToDate", "lastMonth", "yearToDate", "lastYear", "timeRange" };

  public static final BDynamicTimeRange DEFAULT = new BDynamicTimeRange("all", BAbsTime.NULL, BAbsTime.NULL);

  public static BDynamicTimeRange make(String period)
  {
    return period.equals("all") ? DEFAULT : new BDynamicTimeRange(period, BAbsTime.NULL, BAbsTime.NULL);
  }

  public static BDynamicTimeRange make(BAbsTime start, BAbsTime end) { return new BDynamicTimeRange("timeRange", start, end); }

  private BDynamicTimeRange(String period, BAbsTime start, BAbsTime end)
  {
    this.period = period; this.start = start; this.end = end;
  }

  public String getPeriod() { return period; }
  public BAbsTime getStartTime() { return start; }
  public BAbsTime getEndTime() { return end; }

  /** Parses "period=today" or "start=<abstime>;end=<abstime>" (either bound may be left out). */
  public static BDynamicTimeRange fromOrdParams(String params)
  {
    String period = null;
    BAbsTime start = BAbsTime.NULL, end = BAbsTime.NULL;
    for (String p : params.split(";"))
    {
      int eq = p.indexOf('=');
      if (eq < 0) continue;
      String k = p.substring(0, eq).trim(), v = p.substring(eq + 1).trim();
      if (k.equals("period")) period = v;
      else if (k.equals("start")) start = BAbsTime.make(v);
      else if (k.equals("end")) end = BAbsTime.make(v);
      else throw new IllegalArgumentException("Unknown time range parameter: " + k);
    }
    if (period != null) return make(period);
    if (start.isNull() && end.isNull()) return DEFAULT;
    return make(start, end);
  }

  public String toOrdParams()
  {
    if (!period.equals("timeRange")) return period.equals("all") ? "" : "period=" + period;
    StringBuilder b = new StringBuilder();
    if (!start.isNull()) b.append("start=").append(start.encodeToString());
    if (!end.isNull()) b.append(b.length() > 0 ? ";" : "").append("end=").append(end.encodeToString());
    return b.toString();
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BDynamicTimeRange)) return false;
    BDynamicTimeRange r = (BDynamicTimeRange)o;
    return period.equals(r.period) && start.equals(r.start) && end.equals(r.end);
  }

  public int hashCode() { return period.hashCode() ^ start.hashCode() ^ end.hashCode(); }

  public String encodeToString() { return period.equals("timeRange") ? toOrdParams() : period; }

  public BObject decodeFromString(String s)
  {
    return s.indexOf('=') >= 0 ? fromOrdParams(s) : make(s);
  }

  public String toString(javax.baja.sys.Context cx) { return encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicTimeRange.class);

  private final String period;
  private final BAbsTime start, end;
}
