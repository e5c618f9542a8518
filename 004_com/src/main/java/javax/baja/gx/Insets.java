package javax.baja.gx;

/**
 * Insets is a mutable set of spacings for the four sides.
 */
public final class Insets
  implements IInsets
{
  public final double top() { return top; }
  public final double right() { return right; }
  public final double bottom() { return bottom; }
  public final double left() { return left; }

  public Insets(double top, double right, double bottom, double left)
  {
    this.top = top; this.right = right; this.bottom = bottom; this.left = left;
  }

  public Insets()
  {
  }

  public double top;
  public double right;
  public double bottom;
  public double left;
}
