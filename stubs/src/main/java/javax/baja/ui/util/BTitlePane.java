// Stand-in for the host widget toolkit: a pane showing a title above its content.
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BTitlePane
  extends BEdgePane
{
  public BTitlePane() {}

  public BTitlePane(String title, BWidget content)
  {
    setTitle(title);
    setCenter(content);
  }

  public static BTitlePane makePane(String title, BWidget content)
  {
    BTitlePane p = new BTitlePane();
    p.setTop(new BLabel(title));
    p.setCenter(content);
    return p;
  }

  /** A pane over the table whose title counts its rows, e.g. "(12 rows)". */
  public static BTitlePane makePane(String title, javax.baja.ui.table.BTable table, String typeName)
  {
    BTitlePane p = new BTitlePane(title, table);
    p.table = table;
    p.setTypeName(typeName);
    return p;
  }

  public void doLayout(BWidget[] kids)
  {
    if (table != null && table.getModel() != null) setCount(table.getModel().getRowCount());
    super.doLayout(kids);
  }

  public void setTitle(String title)
  {
    this.title = title;
    if (getTop() instanceof BLabel) ((BLabel)getTop()).setText(heading());
    else setTop(new BLabel(heading()));
  }

  /** The name of the things counted, e.g. "files". */
  public void setTypeName(String typeName) { this.typeName = typeName; setTitle(title); }

  /** Show how many things the content holds after the title, e.g. "pics (12 files)". */
  public void setCount(int count) { this.count = count; setTitle(title); }

  private String heading()
  {
    if (count < 0) return title;
    return title + " (" + count + (typeName == null ? "" : " " + typeName) + ")";
  }

  private String title = "";
  private String typeName;
  private int count = -1;
  private javax.baja.ui.table.BTable table;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
}
