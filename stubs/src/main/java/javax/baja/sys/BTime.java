// Stand-in for the host framework's simple values: a time of day (hour, minute, second), encoded "HH:mm:ss".
package javax.baja.sys;

public final class BTime extends BSimple
{
  public static final BTime DEFAULT = new BTime(0, 0, 0);

  public static BTime make(int hour, int min, int sec) { return new BTime(hour, min, sec); }

  private BTime(int hour, int min, int sec)
  {
    if (hour < 0 || hour > 23 || min < 0 || min > 59 || sec < 0 || sec > 59) throw new IllegalArgumentException(hour + ":" + min + ":" + sec);
    this.hour = hour;
    this.min = min;
    this.sec = sec;
  }

  public int getHour() { return hour; }
  public int getMinute() { return min; }
  public int getSecond() { return sec; }

  public String encodeToString() { return String.format("%02d:%02d:%02d", hour, min, sec); }

  public BObject decodeFromString(String s)
  {
    String[] f = s.trim().split(":");
    return make(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f.length > 2 ? Integer.parseInt(f[2]) : 0);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final int hour, min, sec;
}
