// Stand-in for the host framework's component model: a slot holding a value.
package javax.baja.sys;

public class Property extends Slot
{
  Property(Class declaring, String name, int flags, BValue def, int access, BFacets facets)
  {
    super(declaring, name, flags, facets);
    this.def = def;
    this.access = access;
  }

  public BValue getDefaultValue() { return def; }

  public Type getType() { return def == null ? BValue.TYPE : def.getType(); }

  /** A dynamic property is declared by the value it was added with: its type. */
  public Type getDeclaringType() { return isDynamic() ? getType() : super.getDeclaringType(); }

  /** 0 boolean, 2 int, 3 long, 4 float, 5 double, 6 String, 7 BValue. */
  public int getTypeAccess() { return access; }

  final BValue def;
  final int access;
}
