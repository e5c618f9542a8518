package javax.baja.gx;

/**
 * ISize is a pair of width, height dimensions.
 */
public interface ISize
{
  public double width();
  public double height();
}
