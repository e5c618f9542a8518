// Stand-in for the host framework's status: a set of bits (disabled, fault, down, alarm, stale, overridden, null, unacked alarm).
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple implements javax.baja.data.BIDataValue
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL = 0x40;
  public static final int UNACKED_ALARM = 0x80;

  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok = new BStatus(0);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus stale = new BStatus(STALE);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  /** Bits with facets, such as activeLevel: the priority level a written value was set at. */
  public static BStatus make(int bits, javax.baja.sys.BFacets facets) { BStatus s = new BStatus(bits); s.facets = facets; return s; }
  public javax.baja.sys.BFacets getFacets() { return facets == null ? javax.baja.sys.BFacets.NULL : facets; }
  public int geti(String name, int def) { return getFacets().geti(name, def); }

  /** base with the given bits set (on) or cleared. */
  public static BStatus make(BStatus base, int bits, boolean on) { return make(on ? base.bits | bits : base.bits & ~bits); }

  public static BStatus makeFault(BStatus base, boolean on) { return make(base, FAULT, on); }
  public static BStatus makeStale(BStatus base, boolean on) { return make(base, STALE, on); }
  public static BStatus makeDown(BStatus base, boolean on) { return make(base, DOWN, on); }

  private BStatus(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }
  /** Neither disabled, fault, down, stale nor null. */
  /** The text colour rows of this status show in, or the default (a BColor, or null). */
  public javax.baja.gx.BColor getForegroundColor(Object def)
  {
    return isDisabled() || isNull() ? javax.baja.gx.BColor.make(128, 128, 128) : def instanceof javax.baja.gx.BColor ? (javax.baja.gx.BColor)def : null;
  }

  /** The background colour rows of this status show in (alarm, fault, down, overridden, stale), or the default (a BColor, or null). */
  public javax.baja.gx.BColor getBackgroundColor(Object def)
  {
    if (isAlarm()) return javax.baja.gx.BColor.make(255, 128, 128);
    if (isFault()) return javax.baja.gx.BColor.make(255, 200, 100);
    if (isDown()) return javax.baja.gx.BColor.make(255, 255, 128);
    if (isOverridden()) return javax.baja.gx.BColor.make(255, 160, 255);
    if (isStale()) return javax.baja.gx.BColor.make(230, 220, 170);
    return def instanceof javax.baja.gx.BColor ? (javax.baja.gx.BColor)def : null;
  }

  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }

  /** "{ok}" or the set bits, e.g. "{fault,stale}". */
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) s.append(s.length() > 0 ? "," : "").append(NAMES[i]);
    return "{" + (s.length() == 0 ? "ok" : s) + "}";
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.replace("{", "").replace("}", "").split(","))
      for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(n.trim())) b |= 1 << i;
    return make(b);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private final int bits;
  private javax.baja.sys.BFacets facets;
}
