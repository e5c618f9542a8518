// Stand-in for the host framework's filter: a test that accepts or rejects an object.
package javax.baja.nre.util;

public interface IFilter
{
  public boolean accept(Object obj);
}
