/*
 * A mutable width and height pair, copyable from any ISize, with exact equals and a
 * comma-separated text form.
 */
package javax.baja.gx;

/**
 * Size is a pair of double precision dimensions (width x height).
 *
 */
public final class Size
  implements ISize
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final double width() { return width; }
  public final double height() { return height; }

////////////////////////////////////////////////////////////////
// Ops
////////////////////////////////////////////////////////////////

  public final void set(double width, double height)
  {
    // No validation is done; negative or NaN dimensions are stored unchanged.
    this.width      = width;
    this.height     = height;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final boolean equals(Object obj)
  {
    if (obj instanceof Size)
    {
      Size dim = (Size)obj;
      // Exact double comparison, so NaN never matches and 0.0 equals -0.0.
      return width == dim.width && height == dim.height;
    }
    return false;
  }

  public final String toString()
  {
    // Uses Java's default double text, so a 3 by 4 size prints "3.0,4.0".
    return String.valueOf(width) + ',' + String.valueOf(height);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public Size(ISize dim)
  {
    set(dim.width(), dim.height());
  }

  /**
   * Both constructors that take values route through set.
   */
  public Size(double width, double height)
  {
    set(width, height);
  }

  public Size()
  {
    set(0, 0);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public double width;
  public double height;

}
