/*
 * A mutable ellipse described by its bounding box: position x, y plus width and height, with geom
 * case code 3. Every constructor goes through set, and the public fields may also be written
 * directly. equals compares all four values exactly, and toString gives them comma-separated in
 * BDouble encoding.
 */
package javax.baja.gx;

import javax.baja.sys.BDouble;

/**
 * EllipseGeom models an elliptical area in two
 * dimensional coordinate space.
 *
 */
public final class EllipseGeom
  extends Geom
  implements IEllipseGeom
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final int getGeomCase() { return 3; }
  public final double x() { return x; }
  public final double y() { return y; }
  public final double width() { return width; }
  public final double height() { return height; }

////////////////////////////////////////////////////////////////
// Ops
////////////////////////////////////////////////////////////////

  public final void set(double x, double y, double width, double height)
  {
    // No checks are made, so negative or NaN sizes are stored as given.
    this.x      = x;
    this.y      = y;
    this.width  = width;
    this.height = height;
  }

  public final void translate(double dx, double dy)
  {
    // Moves only the box position; width and height are unchanged.
    x += dx;
    y += dy;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final boolean equals(Object obj)
  {
    if (obj instanceof EllipseGeom)
    {
      EllipseGeom r = (EllipseGeom)obj;
      // Exact double comparison, so NaN never matches and 0.0 equals -0.0.
      return x == r.x && y == r.y && width == r.width && height== r.height;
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
  public EllipseGeom(IEllipseGeom r)
  {
    set(r.x(), r.y(), r.width(), r.height());
  }

  /** Make with position and size */
  public EllipseGeom(double x, double y, double width, double height)
  {
    set(x, y, width, height);
  }

  /** Make with size at 0, 0 */
  public EllipseGeom(double width, double height)
  {
    set(0, 0, width, height);
  }

  /** Default constructor is zero-sized at 0, 0 */
  public EllipseGeom()
  {
    set(0, 0, 0, 0);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public double x;
  /**
   * Public and mutable; callers holding a reference see direct changes.
   */
  public double y;
  public double width;
  public double height;

}
