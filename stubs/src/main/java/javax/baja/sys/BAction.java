// Stand-in for the host framework's dynamic action: a value that, added to a component, is invoked as one of its actions.
package javax.baja.sys;

public abstract class BAction extends BStruct
{
  public static final Type TYPE = Sys.loadType(BAction.class);

  public abstract Type getParameterType();

  public abstract Type getReturnType();

  public BValue getParameterDefault() { return null; }

  /** Run the action on the component it is a slot of. */
  public abstract BValue invoke(BComponent target, BValue arg);
}
