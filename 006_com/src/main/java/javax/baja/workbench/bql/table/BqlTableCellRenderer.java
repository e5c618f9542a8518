/*
 * Renders cells of a BBqlTable. Text in columns whose flags have the tested bit set is slot-path
 * unescaped. When the model has a status column, every cell in a row takes its foreground and
 * background from that row's status, falling back to black and white. Without a status column the
 * base renderer's brushes are used.
 */
package javax.baja.workbench.bql.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;

public class BqlTableCellRenderer 
  extends TableCellRenderer
{  
  public String getCellText(Cell cell)
  {
    String text = super.getCellText(cell);
    
    DynamicTableModel model = (DynamicTableModel)getModel();
    
    // The view's column index is converted through the dynamic model to the root index that
    // getBqlColumn expects.
    int column = model.toRootColumnIndex(cell.column);
    BqlTableColumn c =  ((BBqlTable)getTable()).getBqlModel().getBqlColumn(column);
    
    // if this is a safe string type, then make text more friendly
    if ((c.getFlags() & 4) != 0)
      return SlotPath.unescape(text);
    
    return text;
  }
  
  public BBrush getForeground(Cell cell)
  {
    BqlTableModel model = ((BBqlTable)getTable()).getBqlModel();
    BqlTableColumn.Status statusCol = model.getStatusColumn();
    if (statusCol == null)  
      return super.getForeground(cell);
    // The status is read from the same row of the status column, so all cells in that row share
    // its colours.
    BStatus status = (BStatus)statusCol.getValueAt(cell.row);
    return ((BColor)status.getForegroundColor(BColor.black)).toBrush();
  }

  public BBrush getBackground(Cell cell)
  {
    BqlTableModel model = ((BBqlTable)getTable()).getBqlModel();
    BqlTableColumn.Status statusCol = model.getStatusColumn();
    if (statusCol == null)  
      return super.getBackground(cell);
    BStatus status = (BStatus)statusCol.getValueAt(cell.row);
    return ((BColor)status.getBackgroundColor(BColor.white)).toBrush();
  }
}
