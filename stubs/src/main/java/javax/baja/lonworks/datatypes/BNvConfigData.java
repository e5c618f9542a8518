// Stand-in for the host LonWorks driver's network variable configuration: the NV's selector and direction.
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNvConfigData
  extends BStruct
{
  public static final Property selector = newProperty(0, 0, null);
  public static final Property direction = newProperty(0, BLonNvDirection.input, null);

  public int getSelector() { return getInt(selector); }
  public void setSelector(int v) { setInt(selector, v, null); }
  public BLonNvDirection getDirection() { return (BLonNvDirection)get(direction); }
  public void setDirection(BLonNvDirection v) { set(direction, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvConfigData.class);
}
