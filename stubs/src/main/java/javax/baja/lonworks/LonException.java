// Stand-in for the host LonWorks driver's exception: a LON transaction that failed or got no answer.
package javax.baja.lonworks;

public class LonException
  extends Exception
{
  public LonException(String msg) { super(msg); }
}
