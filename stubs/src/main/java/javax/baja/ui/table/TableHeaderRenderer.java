// Stand-in for the host widget toolkit: paints the column headers of a BTable with the sort mark.
package javax.baja.ui.table;

import com.tridium.ui.theme.TableTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;

public class TableHeaderRenderer
  extends BTable.TableSupport
{
  /**
   * The header being painted.
   */
  public static class Header
  {
    public int column;
    public double width;
    public double height;
    public String text;
  }

  public double getHeight() { return Math.ceil(Theme.table().getHeaderFont().getHeight()) + 6; }

  public double getPreferredWidth(Header header)
  {
    return Math.ceil(Theme.table().getHeaderFont().width(header.text)) + 10 + Theme.table().getSortIconWidth();
  }

  public javax.baja.gx.BBrush getForeground(Header header) { return Theme.table().getHeaderTextBrush(); }

  public javax.baja.gx.BBrush getBackground(Header header) { return Theme.table().getControlBackground(); }

  public void paintHeader(Graphics g, Header header)
  {
    TableTheme t = Theme.table();
    t.paintHeaderBackground(g, header, getBackground(header));
    BFont f = t.getHeaderFont();
    g.setFont(f);
    g.setBrush(getForeground(header));
    g.drawString(header.text, 4, (header.height + f.getAscent() - f.getDescent()) / 2);
    BTable table = getTable();
    if (table.getSortColumn() == header.column) t.paintSortIcon(g, header, table.isSortAscending());
  }
}
