// Stand-in for the host workbench's BQL table columns: a projection of the select, its flags (4: an escaped name), and its values once a query loaded.
package javax.baja.workbench.bql.table;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

public class BqlTableColumn
{
  public BqlTableColumn(String projection, int flags)
  {
    this.projection = projection;
    this.flags = flags;
  }

  public String getProjection() { return projection; }

  public int getFlags() { return flags; }

  /** The result table and its column this column reads. */
  public void load(BITable table, Column column)
  {
    this.table = table;
    this.column = column;
  }

  public Object getValueAt(int row) { return table.get(row, column); }

  /** The row's status. */
  public static class Status extends BqlTableColumn
  {
    public Status() { super("status", 0); }
  }

  /** The row's icon, as an image. */
  public static class Icon extends BqlTableColumn
  {
    public Icon() { super("icon", 0); }

    public Object getValueAt(int row)
    {
      BObject v = (BObject)super.getValueAt(row);
      return v instanceof BIcon ? BImage.make((BIcon)v) : null;
    }
  }

  /** The row's nav ord, as a string. */
  public static class Nav extends BqlTableColumn
  {
    public Nav() { super("navOrd", 0); }

    public Object getValueAt(int row) { return BString.make(String.valueOf(super.getValueAt(row))); }
  }

  private final String projection;
  private final int flags;
  private BITable table;
  private Column column;
}
