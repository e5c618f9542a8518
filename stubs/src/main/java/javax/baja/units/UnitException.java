// Stand-in for the host framework's unit error: a unit that can't be found or made.
package javax.baja.units;

public class UnitException
  extends RuntimeException
{
  public UnitException(String msg) { super(msg); }
}
