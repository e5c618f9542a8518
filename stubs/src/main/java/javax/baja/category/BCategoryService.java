// Stand-in for the host framework's category service: the station's categories, its BCategory children, found by number.
package javax.baja.category;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategoryService
  extends BAbstractService
{
  /** Category masks of objects that carry none themselves (files), by ord. */
  public static final Property ordMap = newProperty(0, BOrdToCategoryMap.DEFAULT, null);

  public BOrdToCategoryMap getOrdMap() { return (BOrdToCategoryMap)get(ordMap); }
  public void setOrdMap(BOrdToCategoryMap v) { set(ordMap, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryService.class);

  /** The category of that number, or null. */
  public BCategory getCategory(int index)
  {
    BCategory[] all = getChildren(BCategory.class);
    for (int i = 0; i < all.length; i++) if (all[i].getIndex() == index) return all[i];
    return null;
  }
}
