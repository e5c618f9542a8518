package javax.baja.gx;

/**
 * IGeom is the common interface of all geometries.  The geom case
 * is 1 line, 2 rect, 3 ellipse, 4 polygon, 5 path.
 */
public interface IGeom
{
  public int getGeomCase();

  public IRectGeom bounds();

  public boolean contains(double x, double y);

  public boolean contains(IGeom geom);

  public boolean contains(double x, double y, double w, double h);

  public boolean intersects(IGeom geom);

  public boolean intersects(double x, double y, double w, double h);

  public IGeom intersection(IGeom geom);

  public IGeom intersection(double x, double y, double w, double h);

  /**
   * Framework hook: 201 gets and 202 sets the support object.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d);
}
