// Stand-in for the host workbench's manager framework: the dialog that edits the rows of a MgrEdit: one line per row, one editor per editable column.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;
import com.tridium.ui.BOptionDialog;

public class BMgrEditDialog
  extends BOptionDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);

  public BMgrEditDialog() {}

  public BMgrEditDialog(MgrEdit edit)
  {
    super(edit.getManager(), edit.getLabel(), new BGridPane(), BDialog.OK_CANCEL, null, null);
    this.edit = edit;
    rows = edit.getRows();
    MgrColumn[] cols = edit.getColumns();
    int n = 0;
    for (int c=0; c<cols.length; ++c) if (cols[c].isEditable()) n++;
    colIndex = new int[n];
    n = 0;
    for (int c=0; c<cols.length; ++c) if (cols[c].isEditable()) colIndex[n++] = c;
    editors = new BWbEditor[rows.length][colIndex.length];
    BGridPane grid = (BGridPane)getContent();
    grid.setColumnCount(colIndex.length);
    for (int c=0; c<colIndex.length; ++c) grid.add(null, new BLabel(cols[colIndex[c]].getDisplayName()));
    for (int r=0; r<rows.length; ++r)
      for (int c=0; c<colIndex.length; ++c)
      {
        BWbEditor ed = cols[colIndex[c]].toEditor(new MgrEditRow[] { rows[r] }, colIndex[c], null);
        editors[r][c] = ed;
        grid.add(null, ed != null ? (BWidget)ed : new BLabel(""));
      }
  }

  /** Open the dialog; on OK the editors' values go into the rows' cells. */
  boolean openEdit() throws Exception
  {
    open();
    if (getResult() != BDialog.OK) return false;
    MgrColumn[] cols = edit.getColumns();
    for (int r=0; r<rows.length; ++r)
      for (int c=0; c<colIndex.length; ++c)
        if (editors[r][c] != null) cols[colIndex[c]].fromEditor(new MgrEditRow[] { rows[r] }, colIndex[c], editors[r][c]);
    return true;
  }

  public BAbstractManager getManager() { return edit.getManager(); }

  /** Load the rows' cells into the editors again. */
  public void syncInputPane()
  {
    MgrColumn[] cols = edit.getColumns();
    for (int r=0; r<rows.length; ++r)
      for (int c=0; c<colIndex.length; ++c)
        if (editors[r][c] != null) cols[colIndex[c]].toEditor(new MgrEditRow[] { rows[r] }, colIndex[c], editors[r][c]);
  }

  private MgrEdit edit;
  private MgrEditRow[] rows;
  private int[] colIndex;
  private BWbEditor[][] editors;
}
