// Stand-in for the host framework's component model: a slot invoked as a command.
package javax.baja.sys;

public class Action extends Slot
{
  Action(Class declaring, String name, int flags, BValue parameter, BFacets facets)
  {
    super(declaring, name, flags, facets);
    this.parameter = parameter;
  }

  public BValue getParameterDefault() { return parameter; }

  public Type getParameterType() { return parameter == null ? null : parameter.getType(); }

  /** The type the action's doXxx method returns, or null when it returns no value. */
  public Type getReturnType()
  {
    if (declaring == null) return null;
    String m = "do" + Character.toUpperCase(getName().charAt(0)) + getName().substring(1);
    for (java.lang.reflect.Method x : declaring.getMethods())
      if (x.getName().equals(m) && BObject.class.isAssignableFrom(x.getReturnType())) return Sys.loadType(x.getReturnType());
    return null;
  }

  final BValue parameter;
}
