/*
 * A mutable pair of double coordinates used both as input (IPoint) and as a reusable output, for
 * example by BTransform.transform. equals compares exactly, and hashCode is kept consistent with
 * it.
 */
package javax.baja.gx;

/**
 * Point is a pair of double precision coordinates.
 *
 */
public final class Point
  implements IPoint
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final double x() { return x; }
  public final double y() { return y; }

////////////////////////////////////////////////////////////////
// Ops
////////////////////////////////////////////////////////////////

  public final void set(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public final void translate(double dx, double dy)
  {
    x += dx;
    y += dy;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final boolean equals(Object obj)
  {
    if (obj instanceof Point)
    {
      Point pt = (Point)obj;
      // Exact comparison: NaN coordinates never compare equal, while 0.0 and -0.0 do.
      return x == pt.x && y == pt.y;
    }
    return false;
  }

  public final int hashCode()
  {
    // Adding 0.0 maps -0.0 to 0.0, so points that compare equal hash alike.
    long bits = Double.doubleToLongBits(x + 0.0) * 31 + Double.doubleToLongBits(y + 0.0);
    // Folds the 64-bit mix into an int by XORing its high and low halves.
    return (int)(bits ^ (bits >>> 32));
  }

  public final String toString()
  {
    // Uses Java's default double text, so (1,2) prints "1.0,2.0".
    return String.valueOf(x) + ',' + String.valueOf(y);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public Point(IPoint pt)
  {
    set(pt.x(), pt.y());
  }

  /**
   * All constructors route through set.
   */
  public Point(double x, double y)
  {
    set(x, y);
  }

  public Point()
  {
    set(0, 0);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public double x;
  public double y;

}
