// Stand-in for the host framework's unit dimension: the exponents of the seven base quantities (m, kg, s, A, K, mol, cd), encoded "m,kg,s,A,K,mol,cd".
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDimension
  extends BSimple
{
  public static final BDimension NULL = new BDimension(new int[7]);
  public static final BDimension DEFAULT = NULL;

  public static BDimension make(int m, int kg, int s, int a, int k, int mol, int cd)
  {
    return new BDimension(new int[] { m, kg, s, a, k, mol, cd });
  }

  private BDimension(int[] exps) { this.exps = exps; }

  public String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < exps.length; i++) s.append(i == 0 ? "" : ",").append(exps[i]);
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] p = s.split(",");
    int[] e = new int[7];
    for (int i = 0; i < 7; i++) e[i] = Integer.parseInt(p[i].trim());
    return new BDimension(e);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimension.class);

  private final int[] exps;
}
