package javax.baja.gx;

/**
 * IPolygonGeom is a closed list of points.
 */
public interface IPolygonGeom
  extends IGeom
{
  public int size();
  public double x(int index);
  public double y(int index);
}
