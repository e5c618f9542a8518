// Stand-in for the host framework's component model: a forward walk over objects.
package javax.baja.sys;

public interface Cursor
{
  boolean next();

  boolean next(Class cls);

  boolean nextComponent();

  BObject get();
}
