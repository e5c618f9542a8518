// Stand-in for the host framework's property containers: an object holding properties (every complex value).
package javax.baja.sys;

public interface BIPropertyContainer
{
  public static final Type TYPE = Sys.loadType(BIPropertyContainer.class);

  /** Make sure the properties are loaded (a local container always is). */
  public BComplex loadSlots();

  public Property getProperty(String name);
  public BValue get(String name);
  public BValue get(Property prop);
  public Property[] getPropertiesArray();
  public SlotCursor getProperties();
  public int getFlags(Slot slot);
  public String getDisplayName(Context cx);
  public String getDisplayName(Slot slot, Context cx);
  public void setFlags(Slot slot, int flags, Context cx);

  /** Only components keep facets and order of their own; other containers refuse. */
  default void setFacets(Slot slot, BFacets facets, Context cx) { throw new UnsupportedOperationException("setFacets on " + getClass().getName()); }
  default void reorder(Property[] order, Context cx) { throw new UnsupportedOperationException("reorder on " + getClass().getName()); }
}
