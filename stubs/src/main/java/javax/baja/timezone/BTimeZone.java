// Stand-in for the host's time zone value: a java.util.TimeZone under an id.
package javax.baja.timezone;

import java.util.TimeZone;
import java.util.SimpleTimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone
  extends BSimple
{
  public static final BTimeZone UTC = new BTimeZone(TimeZone.getTimeZone("UTC"));
  public static final BTimeZone GMT = new BTimeZone(TimeZone.getTimeZone("GMT"));

  public static BTimeZone getLocal() { return new BTimeZone(TimeZone.getDefault()); }

  /**
   * A zone with a fixed offset from UTC in milliseconds.
   */
  public static BTimeZone makeIgnoringCache(String id, int offset)
  {
    return new BTimeZone(new SimpleTimeZone(offset, id));
  }

  private BTimeZone(TimeZone zone) { this.zone = zone; }

  public TimeZone getJavaTimeZone() { return zone; }

  public String encodeToString() { return zone.getID(); }

  public BObject decodeFromString(String s) { return new BTimeZone(TimeZone.getTimeZone(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final TimeZone zone;
}
