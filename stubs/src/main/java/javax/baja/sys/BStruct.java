// Stand-in for the host framework's component model: a complex with only frozen slots, copied by value.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);

  /** A struct's slots are always loaded. */
  public BStruct loadSlots() { return this; }
}
