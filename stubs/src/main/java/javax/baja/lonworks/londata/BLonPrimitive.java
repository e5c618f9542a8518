// Stand-in for the host LonWorks driver's primitive data element: one value of a LON data structure.
package javax.baja.lonworks.londata;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonPrimitive
  extends BSimple
{
  /** A primitive of this kind holding the number v. */
  public abstract BLonPrimitive withValue(float v);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonPrimitive.class);
}
