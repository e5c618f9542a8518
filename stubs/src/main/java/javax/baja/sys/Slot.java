// Stand-in for the host framework's component model: a named member (property, action or topic) of a complex.
package javax.baja.sys;

public abstract class Slot
{
  Slot(Class declaring, String name, int flags, BFacets facets)
  {
    this.declaring = declaring;
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName()
  {
    if (name == null && declaring != null) Sys.loadType(declaring).getSlots();
    return name;
  }

  public String getDisplayName(Context cx)
  {
    return javax.baja.nre.util.TextUtil.toFriendly(javax.baja.naming.SlotPath.unescape(getName()));
  }

  /** The display name from the slot's own name, whatever the lexicon says. */
  public String getDefaultDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(javax.baja.naming.SlotPath.unescape(getName())); }

  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }

  public Type getDeclaringType() { return declaring == null ? null : Sys.loadType(declaring); }

  public boolean isFrozen() { return declaring != null; }
  public boolean isDynamic() { return declaring == null; }

  public boolean isProperty() { return this instanceof Property; }
  public boolean isAction() { return this instanceof Action; }
  public boolean isTopic() { return this instanceof Topic; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }

  public String toString() { return getName(); }

  final Class declaring;
  String name;
  int flags;
  BFacets facets;
}
