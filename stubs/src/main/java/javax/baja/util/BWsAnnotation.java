// Stand-in for the host framework's wire sheet annotation: a component's position (p, q) on the wire sheet, encoded "p,q".
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation
  extends BSimple
{
  public static BWsAnnotation make(int p, int q) { return new BWsAnnotation(p, q); }

  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0);

  private BWsAnnotation(int p, int q) { this.p = p; this.q = q; }

  public String encodeToString() { return p + "," + q; }

  public BObject decodeFromString(String s)
  {
    String[] x = s.split(",");
    return make(Integer.parseInt(x[0].trim()), Integer.parseInt(x[1].trim()));
  }

  public final int p;
  public final int q;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
}
