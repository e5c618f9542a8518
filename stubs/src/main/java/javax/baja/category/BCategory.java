// Stand-in for the host framework's category: one numbered category of the station's category service.
package javax.baja.category;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategory
  extends BComponent
{
  /** The category's number (its bit in a category mask is index - 1). */
  public static final Property index = newProperty(0, 0, null);
  public int getIndex() { return getInt(index); }
  public void setIndex(int v) { setInt(index, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategory.class);
}
