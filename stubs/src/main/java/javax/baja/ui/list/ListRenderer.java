// Stand-in for the host widget toolkit: paints one item of a BList: its icon and text, selected or not.
package javax.baja.ui.list;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;

public class ListRenderer
  extends BList.ListSupport
{
  /**
   * The item being painted.
   */
  public static class Item
  {
    public int index;
    public BImage icon;
    public Object value;
    public double width;
    public double height;
    public boolean selected;
  }

  public BFont getFont() { return Theme.widget().getTextFont(getList()); }

  public double getItemHeight() { return Math.max(18, Math.ceil(getFont().getHeight()) + 4); }

  public String getText(Item item) { return item.value == null ? "" : String.valueOf(item.value); }

  public double getItemWidth(Item item)
  {
    return Math.ceil(getFont().width(getText(item))) + 8 + (item.icon != null && !item.icon.isNull() ? 18 : 0);
  }

  /** The brushes of an item's text and background, unselected and selected. */
  public javax.baja.gx.BBrush getForeground(Item item) { return Theme.widget().getTextBrush(); }
  public javax.baja.gx.BBrush getBackground(Item item) { return Theme.widget().getWindowBackground(); }
  public javax.baja.gx.BBrush getSelectionForeground(Item item) { return Theme.widget().getSelectionForeground(); }
  public javax.baja.gx.BBrush getSelectionBackground(Item item) { return Theme.widget().getSelectionBackground(); }

  public void paintItem(Graphics g, Item item)
  {
    if (item.selected)
    {
      g.setBrush(getSelectionBackground(item));
      g.fillRect(0, 0, item.width, item.height);
    }
    double x = 4;
    if (item.icon != null && !item.icon.isNull())
    {
      g.drawImage(item.icon, x, Math.floor((item.height - 16) / 2));
      x += 18;
    }
    BFont f = getFont();
    g.setFont(f);
    g.setBrush(item.selected ? getSelectionForeground(item) : getForeground(item));
    g.drawString(getText(item), x, (item.height + f.getAscent() - f.getDescent()) / 2);
  }
}
