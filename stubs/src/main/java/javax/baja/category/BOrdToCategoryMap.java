// Stand-in for the host framework's ord-to-category map: category masks for objects named by ord, encoded "ord=mask;ord=mask".
package javax.baja.category;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdToCategoryMap extends BSimple
{
  /** The ords and masks are paired by index. */
  public static BOrdToCategoryMap make(BOrd[] ords, BCategoryMask[] masks)
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<ords.length; ++i) s.append(i > 0 ? ";" : "").append(ords[i]).append('=').append(masks[i].encodeToString());
    return make(s.toString());
  }

  public static BOrdToCategoryMap make(String s) { return s.length() == 0 ? DEFAULT : new BOrdToCategoryMap(s); }

  private BOrdToCategoryMap(String s) { this.s = s; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BOrdToCategoryMap DEFAULT = new BOrdToCategoryMap("");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdToCategoryMap.class);

  private final String s;
}
