// Stand-in for the host LonWorks driver's dynamic device: a LON device whose network variables and configuration parameters are added as dynamic slots.
package javax.baja.lonworks;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicDevice
  extends BLonDevice
{
  /** The device's xml interface file, when it was made from one. */
  public static final Property xmlFile = newProperty(0, BOrd.NULL, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicDevice.class);
}
