// Stand-in for the host widget toolkit: a menu item that opens a sub menu beside it.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BSubMenuItem
  extends BMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);

  public BSubMenuItem() { this("", new BMenu()); }
  public BSubMenuItem(BMenu menu) { this(menu.getText(), menu); }

  public BSubMenuItem(String text, BMenu menu)
  {
    setText(text);
    this.menu = menu;
  }

  public BMenu getMenu() { return menu; }

  /** Open the sub menu beside the item on entering or pressing it; a sibling's open sub menu closes. */
  public void mouseEntered(BMouseEvent e) { super.mouseEntered(e); openMenu(); }
  public void mousePressed(BMouseEvent e) { openMenu(); }

  void openMenu()
  {
    if (!isEnabled() || UiEnv.get().isPopupOpen(menu)) return;
    BMenuItem[] items = ((BMenu)getParentWidget()).getMenuItems();
    for (int i=0; i<items.length; ++i) if (items[i] instanceof BSubMenuItem) ((BSubMenuItem)items[i]).menu.close();
    menu.open(this, getWidth(), 0);
  }

  private final BMenu menu;
}
