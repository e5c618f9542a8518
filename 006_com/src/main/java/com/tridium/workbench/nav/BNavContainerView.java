package com.tridium.workbench.nav;

import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

/**
 * BNavContainerView lists the nav children of a nav node, one row
 * each (icon, name, ord); a double click hyperlinks to the child.
 */
public class BNavContainerView
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainerView.class);

  protected void doLoadValue(BObject value, Context cx)
  {
    kids = ((BINavNode)value).getNavChildren();
    table = new BTable(new Model());
    table.setController(new Controller());
    setContent(table);
  }

  class Model extends TableModel
  {
    public int getRowCount() { return kids.length; }
    public int getColumnCount() { return 2; }
    public String getColumnName(int col) { return col == 0 ? "Name" : "Ord"; }
    public Object getValueAt(int row, int col) { return col == 0 ? kids[row].getNavDisplayName(null) : String.valueOf(kids[row].getNavOrd()); }
    public BImage getRowIcon(int row) { return kids[row].getNavIcon() == null ? null : BImage.make(kids[row].getNavIcon()); }
  }

  class Controller extends TableController
  {
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BWbShell shell = getWbShell();
      if (shell != null) shell.hyperlink(kids[row].getNavOrd());
    }
  }

  private BINavNode[] kids = new BINavNode[0];
  private BTable table;
}
