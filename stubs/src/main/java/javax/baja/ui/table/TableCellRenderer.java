// Stand-in for the host widget toolkit: paints one cell of a BTable: its background, icon and text.
package javax.baja.ui.table;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BHalign;

public class TableCellRenderer
  extends BTable.TableSupport
{
  /**
   * The cell being measured or painted.
   */
  public static class Cell
  {
    public int row;
    public int column;
    public double width;
    public double height;
    public boolean selected;
    public Object value;
  }

  public String getCellText(Cell cell)
  {
    Object v = cell.value;
    if (v == null) return "";
    if (v instanceof javax.baja.sys.BObject) return ((javax.baja.sys.BObject)v).toString(null);
    return String.valueOf(v);
  }

  public BFont getFont(Cell cell) { return Theme.table().getCellFont(getTable()); }

  public BBrush getForeground(Cell cell)
  {
    return cell.selected ? getSelectionForeground(cell) : Theme.table().getCellTextBrush();
  }

  public BBrush getBackground(Cell cell)
  {
    if (cell.selected) return getSelectionBackground(cell);
    return cell.row % 2 == 1 ? Theme.table().getBandBrush(getTable()) : null;
  }

  /** The brushes of a selected cell's text and background. */
  public BBrush getSelectionForeground(Cell cell) { return Theme.table().getSelectionForeground(getTable()); }
  public BBrush getSelectionBackground(Cell cell) { return Theme.table().getSelectionBackground(getTable()); }

  public double getPreferredCellWidth(Cell cell)
  {
    double w = getFont(cell).width(getCellText(cell)) + 8;
    if (cell.column == 0 && getTable().getModel().getRowIcon(cell.row) != null) w += 18;
    return Math.ceil(w);
  }

  public IGeom getClip(Cell cell) { return new RectGeom(0, 0, cell.width, cell.height); }

  /**
   * Fill the background and leave the foreground brush set.
   */
  public void paintCellBackground(Graphics g, Cell cell)
  {
    BBrush bg = getBackground(cell);
    if (bg != null && !bg.isNull())
    {
      g.setBrush(bg);
      g.fillRect(0, 0, cell.width, cell.height);
    }
    g.setBrush(getForeground(cell));
  }

  public void paintCell(Graphics g, Cell cell)
  {
    paintCellBackground(g, cell);
    BBrush fg = g.getBrush();
    double x = 4;
    if (cell.column == 0)
    {
      BImage icon = getTable().getModel().getRowIcon(cell.row);
      if (icon != null && !icon.isNull())
      {
        g.drawImage(icon, 2, Math.floor((cell.height - 16) / 2));
        x += 18;
      }
    }
    String text = getCellText(cell);
    BFont font = getFont(cell);
    g.setFont(font);
    g.setBrush(fg);
    double tw = font.width(text);
    BHalign a = getTable().getModel().getColumnAlignment(cell.column);
    if (a == BHalign.right) x = cell.width - tw - 4;
    else if (a == BHalign.center) x = (cell.width - tw) / 2;
    g.drawString(text, x, (cell.height + font.getAscent() - font.getDescent()) / 2);
  }
}
