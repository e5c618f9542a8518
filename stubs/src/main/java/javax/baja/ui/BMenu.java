// Stand-in for the host widget toolkit: a popup menu holding menu items and separators, laid out in a column and painted through the menu theme.
package javax.baja.ui;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu
  extends BWidget
{
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);

  public BMenu() {}
  public BMenu(String text) { setText(text); }

  public String getStyleSelector() { return "menu"; }

  /**
   * Told when the menu it opened closes.
   */
  public interface MenuCloseListener
  {
    public void menuClosed(BMenu menu);
  }

////////////////////////////////////////////////////////////////
// Items
////////////////////////////////////////////////////////////////

  /**
   * Add an item for the command: a check box item for a ToggleCommand.
   */
  public BMenuItem add(String name, Command cmd)
  {
    BMenuItem item = cmd instanceof ToggleCommand ? (BMenuItem)new BCheckBoxMenuItem((ToggleCommand)cmd) : new BActionMenuItem(cmd);
    add(name, item);
    return item;
  }

  public BMenuItem[] getMenuItems()
  {
    ArrayList list = new ArrayList();
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i) if (kids[i] instanceof BMenuItem) list.add(kids[i]);
    return (BMenuItem[])list.toArray(new BMenuItem[list.size()]);
  }

  /** Remove every item not named; separators stay. */
  public void keep(String[] names)
  {
    java.util.List keep = java.util.Arrays.asList(names);
    Property[] props = getDynamicPropertiesArray();
    for (int i=0; i<props.length; ++i)
      if (get(props[i]) instanceof BMenuItem && !keep.contains(props[i].getName())) remove(props[i]);
  }

  /** Remove the named items. */
  public void strip(String[] names)
  {
    for (int i=0; i<names.length; ++i) removeMenuItem(names[i]);
  }

  public void removeMenuItem(String name)
  {
    if (get(name) != null) remove(name);
  }

  /** The menu of the named sub menu item, or null. */
  public BMenu getSubMenu(String name)
  {
    return get(name) instanceof BSubMenuItem ? ((BSubMenuItem)get(name)).getMenu() : null;
  }

  /** Remove the named sub menu item and return its menu, or null. */
  public BMenu removeSubMenu(String name)
  {
    if (!(get(name) instanceof BSubMenuItem)) return null;
    BMenu menu = ((BSubMenuItem)get(name)).getMenu();
    remove(name);
    return menu;
  }

  /** Remove separators that follow another separator, lead the menu or end it. */
  public void removeConsecutiveSeparators()
  {
    Property[] props = getDynamicPropertiesArray();
    boolean last = true;
    for (int i=0; i<props.length; ++i)
    {
      boolean sep = get(props[i]) instanceof BSeparator;
      if (sep && last) remove(props[i]);
      else last = sep;
    }
    props = getDynamicPropertiesArray();
    if (props.length > 0 && get(props[props.length-1]) instanceof BSeparator) remove(props[props.length-1]);
  }

////////////////////////////////////////////////////////////////
// Popup
////////////////////////////////////////////////////////////////

  /**
   * Open as a popup at the point of the owner.
   */
  public void open(BWidget owner, double x, double y)
  {
    UiEnv.get().openPopup(this, owner, x, y);
  }

  /**
   * Open as a popup where the mouse event happened.
   */
  public void open(javax.baja.ui.event.BMouseEvent event)
  {
    open(event.getWidget(), event.getX(), event.getY());
  }

  public void close()
  {
    UiEnv.get().closePopup(this);
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BInsets in = Theme.menu().getInsets();
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      w = Math.max(w, kids[i].getPreferredWidth());
      h += kids[i].getPreferredHeight();
    }
    setPreferredSize(w + in.left() + in.right(), h + in.top() + in.bottom());
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = Theme.menu().getInsets();
    double y = in.top();
    double w = getWidth() - in.left() - in.right();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      double h = kids[i].getPreferredHeight();
      kids[i].setBounds(in.left(), y, w, h);
      y += h;
    }
  }

  public void paint(Graphics g)
  {
    Theme.menu().paintBackground(g, this);
    paintChildren(g);
  }
}
