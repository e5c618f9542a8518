// Stand-in for the host framework's control point: a value (out) with facets and a proxy extension that supplies it; a running point keeps its proxy subscribed.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint
  extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  /** The property holding the point's value. */
  public abstract Property getOutProperty();

  public BStatusValue getStatusValue() { return (BStatusValue)get(getOutProperty()); }

  public BStatus getStatus() { return getStatusValue().getStatus(); }

  public boolean isWritablePoint() { return false; }

  public void descendantsStarted() throws Exception
  {
    getProxyExt().readSubscribed(null);
  }
}
