// Stand-in for the host framework's category service: the station's categories, its BCategory children, found by number.
package javax.baja.category;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategoryService
  extends BAbstractService
{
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
