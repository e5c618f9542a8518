// Stand-in for the host framework's alarm transition bits: the set of source transitions (to offnormal 1, fault 2, normal 4, alert 8) that report alarms.
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmTransitionBits extends BSimple
{
  public static BAlarmTransitionBits make(int bits) { return bits == 0 ? EMPTY : new BAlarmTransitionBits(bits); }

  private BAlarmTransitionBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  public String encodeToString() { return Integer.toHexString(bits); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim(), 16)); }

  public static final BAlarmTransitionBits EMPTY = new BAlarmTransitionBits(0);
  public static final BAlarmTransitionBits DEFAULT = EMPTY;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);

  private final int bits;
}
