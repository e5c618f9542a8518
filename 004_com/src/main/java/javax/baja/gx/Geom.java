package javax.baja.gx;

import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;

/**
 * Geom is the base class for the mutable geometry types.
 * Geometry operations are delegated to a GeomPeer.
 */
public abstract class Geom
  implements IGeom
{
  public IRectGeom bounds() { return peer().bounds(); }

  public boolean contains(double x, double y) { return peer().contains(x, y); }

  public boolean contains(IGeom geom) { return peer().contains(geom); }

  public boolean contains(double x, double y, double w, double h) { return peer().contains(x, y, w, h); }

  public boolean intersects(IGeom geom) { return peer().intersects(geom); }

  public boolean intersects(double x, double y, double w, double h) { return peer().intersects(x, y, w, h); }

  public IGeom intersection(IGeom geom) { return peer().intersection(geom); }

  public IGeom intersection(double x, double y, double w, double h) { return peer().intersection(x, y, w, h); }

  /**
   * Framework hook: 201 gets and 202 sets the support object.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch(x)
    {
      case 201: return support;
      case 202: support = a; return null;
      default:  return null;
    }
  }

  /**
   * The peer is made on each use, since the geometry may change.
   */
  GeomPeer peer()
  {
    return GxEnv.get().makeGeomPeer(this);
  }

  private Object support;
}
