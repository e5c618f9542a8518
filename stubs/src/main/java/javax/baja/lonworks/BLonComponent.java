// Stand-in for the host LonWorks driver's data component: a network variable or configuration parameter holding its LON data.
package javax.baja.lonworks;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonComponent
  extends BComponent
{
  public static final Property data = newProperty(0, new BLonData(), null);

  public BLonData getData() { return (BLonData)get(data); }
  public void setData(BLonData v) { set(data, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonComponent.class);
}
