// Stand-in for the host widget toolkit: a list whose items are checked on and off one by one; the checked items are its selection.
package javax.baja.ui.list;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BCheckList
  extends BList
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckList.class);

  public BCheckList() {}

  /** The icons shown before checked and unchecked items. */
  public void setSelectedIcon(BImage icon) { selectedIcon = icon; setRenderer(new CheckRenderer()); }
  public void setUnselectedIcon(BImage icon) { unselectedIcon = icon; setRenderer(new CheckRenderer()); }

  class CheckRenderer extends ListRenderer
  {
    public void paintItem(Graphics g, Item item)
    {
      BImage icon = item.selected ? selectedIcon : unselectedIcon;
      if (icon != null) item.icon = icon;
      super.paintItem(g, item);
    }
  }

  private BImage selectedIcon, unselectedIcon;

  /** A click checks the item on or off without touching the others. */
  public void mousePressed(BMouseEvent e)
  {
    int index = (int)Math.floor(e.getY() / getRenderer().getItemHeight());
    if (index < 0 || index >= getItemCount()) return;
    if (getSelection().isSelected(index)) getSelection().deselect(index);
    else getSelection().select(index);
  }
}
