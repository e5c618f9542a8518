// Stand-in for the host framework's property containers: an object holding properties (every complex value).
package javax.baja.sys;

public interface BIPropertyContainer
{
  public static final Type TYPE = Sys.loadType(BIPropertyContainer.class);

  /** Make sure the properties are loaded (a local container always is). */
  public void loadSlots();

  public Property getProperty(String name);
  public BValue get(String name);
  public BValue get(Property prop);
  public Property[] getPropertiesArray();
  public SlotCursor getProperties();
  public int getFlags(Slot slot);
  public String getDisplayName(Context cx);
  public String getDisplayName(Slot slot, Context cx);
}
