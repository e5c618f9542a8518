package javax.baja.gx;

/**
 * IPoint is a pair of x, y coordinates.
 */
public interface IPoint
{
  public double x();
  public double y();
}
