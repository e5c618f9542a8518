package javax.baja.ui.bookmark;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component for storing in a bookmark bar.
 */
public class BBookmarkItem
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "text"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>text</code> property.
   * @see #getText
   * @see #setText
   */
  public static final Property text = newProperty(0, "BookmarkItem", null);
  
  /**
   * Get the <code>text</code> property.
   * @see #text
   */
  public String getText() { return getString(text); }

  /**
   * Set the <code>text</code> property.
   * @see #text
   */
  public void setText(String v) { setString(text, v, null); }

////////////////////////////////////////////////////////////////
// Property "iconOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>iconOrd</code> property.
   * @see #getIconOrd
   * @see #setIconOrd
   */
  public static final Property iconOrd = newProperty(0, BIcon.std("bookmark.png").getOrdList(), null);
  
  /**
   * Get the <code>iconOrd</code> property.
   * @see #iconOrd
   */
  public BOrdList getIconOrd() { return (BOrdList)get(iconOrd); }

  /**
   * Set the <code>iconOrd</code> property.
   * @see #iconOrd
   */
  public void setIconOrd(BOrdList v) { set(iconOrd, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * The type for this component.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmarkItem.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BIcon getIcon()
  {
    // The icon is made from iconOrd and cached; later calls return that same instance
    // until iconOrd changes.
    if (icon == null || !icon.getOrdList().equals(getIconOrd())) icon = BIcon.make(getIconOrd());
    return icon;
  }

  public void setIcon(BIcon icon)
  {
    // Only the ord list is stored, as the iconOrd property; the icon argument must not be null.
    setIconOrd(icon.getOrdList());
  }

  /**
   * Cache for getIcon; stays null until getIcon is first called.
   */
  private BIcon icon;
}
