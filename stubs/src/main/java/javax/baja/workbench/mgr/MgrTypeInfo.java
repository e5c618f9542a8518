// Stand-in for the host workbench's manager framework: a type the manager can make rows of, shown by its display name and icon.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public abstract class MgrTypeInfo
{
  public abstract String getDisplayName();
  public abstract BImage getIcon();
  public abstract BComponent newInstance() throws Exception;
  public abstract boolean isMatchable(BComponent component);

  /** The type of a registered type. */
  public static MgrTypeInfo make(TypeInfo type) { return new Of(type, null); }

  /** The type of a prototype: new rows are copies of it. */
  public static MgrTypeInfo make(BComponent proto) { return new Of(proto.getType().getTypeInfo(), proto); }

  /**
   * Types of the same display name show their type spec after it.
   */
  public static void markDuplicates(MgrTypeInfo[] types)
  {
    for (int i=0; i<types.length; ++i)
      for (int j=0; j<types.length; ++j)
        if (i != j && types[i].getDisplayName().equals(types[j].getDisplayName())) types[i].duplicate = true;
  }

  public String toString()
  {
    return duplicate && this instanceof Of ? getDisplayName() + " (" + ((Of)this).type + ")" : getDisplayName();
  }

  boolean duplicate;

  static class Of extends MgrTypeInfo
  {
    Of(TypeInfo type, BComponent proto) { this.type = type; this.proto = proto; }

    public String getDisplayName() { return proto != null ? proto.getDisplayName(null) : type.getDisplayName(null); }
    public BImage getIcon() { return BImage.make(type.getIcon(null)); }
    public BComponent newInstance() { return proto != null ? (BComponent)proto.newCopy() : (BComponent)type.getInstance(); }
    public boolean isMatchable(BComponent c) { return c.getType().is(type.getType()); }

    final TypeInfo type;
    final BComponent proto;
  }
}
