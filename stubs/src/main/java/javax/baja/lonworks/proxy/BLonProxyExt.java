// Stand-in for the host LonWorks driver's proxy extension: names the network variable or configuration parameter (targetComp) and its data element (targetName) a point stands for; with no LON interface nothing is read or written.
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonProxyExt
  extends BProxyExt
{
  public static final Property targetComp = newProperty(0, "", null);
  public static final Property targetName = newProperty(0, "", null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);

  public String getTargetComp() { return getString(targetComp); }
  public void setTargetComp(String v) { setString(targetComp, v, null); }
  public String getTargetName() { return getString(targetName); }
  public void setTargetName(String v) { setString(targetName, v, null); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  /** The point's facets changed; the stand-in converts no values, so there is nothing to redo. */
  public void pointFacetsChanged() {}

  public Type getDeviceExtType() { return BLonPointDeviceExt.TYPE; }

  /** No LON interface runs here, so nothing is written. */
  public boolean write(Context cx) { return false; }
  public void readSubscribed(Context cx) {}
  public void readUnsubscribed(Context cx) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonProxyExt.class);
}
