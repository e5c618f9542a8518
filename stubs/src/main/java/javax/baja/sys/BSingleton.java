// Stand-in for the host framework's singletons: an object of which each type has one instance.
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
