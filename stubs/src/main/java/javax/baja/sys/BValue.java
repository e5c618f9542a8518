// Stand-in for the host framework's component model: a value that can sit in a property.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public static final Type TYPE = Sys.loadType(BValue.class);

  public BValue newCopy() { return newCopy(false); }

  public abstract BValue newCopy(boolean exact);
}
