package javax.baja.gx;

/**
 * IRectGeom is a rectangle at x, y with width and height.
 */
public interface IRectGeom
  extends IGeom
{
  public double x();
  public double y();
  public double width();
  public double height();
}
