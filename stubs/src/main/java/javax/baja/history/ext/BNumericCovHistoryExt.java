// Stand-in for the host framework's numeric change-of-value history extension: records its point's value when it moves by more than a tolerance.
package javax.baja.history.ext;

import javax.baja.sys.BDouble;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericCovHistoryExt
  extends BHistoryExt
{
  public static final Property changeTolerance = newProperty(0, BDouble.make(0), null);

  public double getChangeTolerance() { return ((BDouble)get(changeTolerance)).getDouble(); }
  public void setChangeTolerance(double v) { set(changeTolerance, BDouble.make(v), null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericCovHistoryExt.class);
}
