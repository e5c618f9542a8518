// Stand-in for the host framework's function object: turns one object into another.
package javax.baja.nre.util;

public interface ILambda
{
  public Object eval(Object obj);
}
