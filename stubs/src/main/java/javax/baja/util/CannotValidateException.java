// Stand-in for the host framework's validation: thrown when entered values are not valid.
package javax.baja.util;

public class CannotValidateException
  extends Exception
{
  public CannotValidateException(String msg) { super(msg); }
}
