// Stand-in for the host framework's trend flags: marks on a history record, written "{}" when none is set.
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTrendFlags
  extends BSimple
{
  public static final BTrendFlags DEFAULT = new BTrendFlags(0);

  public static BTrendFlags make(int bits) { return bits == 0 ? DEFAULT : new BTrendFlags(bits); }

  private BTrendFlags(int bits) { this.bits = bits; }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) s.append(s.length() > 0 ? "," : "").append(NAMES[i]);
    return "{" + s + "}";
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.replace("{", "").replace("}", "").split(","))
      for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(n.trim())) b |= 1 << i;
    return make(b);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendFlags.class);

  private static final String[] NAMES = { "start", "outOfOrder", "hidden", "modified", "interpolated" };
  private final int bits;
}
