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
