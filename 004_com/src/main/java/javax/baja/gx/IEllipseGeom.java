package javax.baja.gx;

/**
 * IEllipseGeom is the ellipse inscribed in the rectangle x, y, width, height.
 */
public interface IEllipseGeom
  extends IGeom
{
  public double x();
  public double y();
  public double width();
  public double height();
}
