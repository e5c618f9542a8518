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

  final BValue parameter;
}
