package javax.baja.gx;

import javax.baja.sys.BDouble;

/**
 * RectGeom models a mutable rectangle in two
 * dimensional coordinate space.
 */
public final class RectGeom
  extends Geom
  implements IRectGeom
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final int getGeomCase() { return 2; }
  public final double x() { return x; }
  public final double y() { return y; }
  public final double width() { return width; }
  public final double height() { return height; }

////////////////////////////////////////////////////////////////
// Ops
////////////////////////////////////////////////////////////////

  public final void set(double x, double y, double width, double height)
  {
    this.x      = x;
    this.y      = y;
    this.width  = width;
    this.height = height;
  }

  public final void translate(double dx, double dy)
  {
    x += dx;
    y += dy;
  }

  /**
   * Store the rectangle enclosing a and b in result (a new
   * RectGeom if result is null) and return it.
   */
  public static RectGeom bounds(IRectGeom a, IRectGeom b, RectGeom result)
  {
    if (result == null) result = new RectGeom();
    double x = Math.min(a.x(), b.x());
    double y = Math.min(a.y(), b.y());
    double x2 = Math.max(a.x()+a.width(), b.x()+b.width());
    double y2 = Math.max(a.y()+a.height(), b.y()+b.height());
    result.set(x, y, x2-x, y2-y);
    return result;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final boolean equals(Object obj)
  {
    if (obj instanceof RectGeom)
    {
      RectGeom r = (RectGeom)obj;
      return x == r.x && y == r.y && width == r.width && height == r.height;
    }
    return false;
  }

  public final String toString()
  {
    return
      BDouble.encode(x)      + ',' +
      BDouble.encode(y)      + ',' +
      BDouble.encode(width)  + ',' +
      BDouble.encode(height);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /** Copy constructor */
  public RectGeom(IRectGeom r)
  {
    set(r.x(), r.y(), r.width(), r.height());
  }

  /** Make with position and size */
  public RectGeom(double x, double y, double width, double height)
  {
    set(x, y, width, height);
  }

  /** Make with size at 0, 0 */
  public RectGeom(double width, double height)
  {
    set(0, 0, width, height);
  }

  /** Default constructor is zero-sized at 0, 0 */
  public RectGeom()
  {
    set(0, 0, 0, 0);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public double x;
  public double y;
  public double width;
  public double height;

}
