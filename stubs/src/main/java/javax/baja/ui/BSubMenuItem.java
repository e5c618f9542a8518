// Stand-in for the host widget toolkit: a menu item that opens a sub menu beside it.
package javax.baja.ui;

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

  /** Open the sub menu beside the item. */
  public void mouseReleased(BMouseEvent e)
  {
    if (isEnabled() && contains(e.getX(), e.getY())) menu.open(this, getWidth(), 0);
  }

  private final BMenu menu;
}
