package javax.baja.gx;

/**
 * IInsets is the spacing for the four sides.
 */
public interface IInsets
{
  public double top();
  public double right();
  public double bottom();
  public double left();
}
