/*
 * Renders cells of a component table. Each row's colors come from its component's status,
 * components pending a move are shown in grey, and object values are formatted with the table's
 * context. Both color methods start from the superclass default. They return that default when the
 * row has no component, the component carries no status, or the status yields no color.
 */
package javax.baja.workbench.component.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.status.BIStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.ui.table.TableCellRenderer;

/**
 * ComponentTableCellRenderer is used to render
 * cells for a component table.
 */
public class ComponentTableCellRenderer
  extends TableCellRenderer
{

  public ComponentTableCellRenderer()
  {
  }

  @Override
  /** Get foreground color for the cell. */
  public BBrush getForeground(Cell cell)
  {
    BBrush fg = super.getForeground(cell);
    try
    {
      // A row index beyond the model's components throws IndexOutOfBoundsException, which is
      // caught below to fall back to the default brush.
      BComponent c = getComponentTable().getComponentModel().getComponentAt(cell.row);
      // The pending-move check comes before the status check, so a cut row is grey even when its
      // status has a foreground color.
      if (c.isPendingMove()) return cutFg;
      if (!(c instanceof BIStatus)) return fg;
      // A null color from the status means the status defines no foreground, so the default is
      // kept.
      BColor cc = (BColor)((BIStatus)c).getStatus().getForegroundColor(null);
      if (cc == null) return fg;
      return cc.toBrush();
    }
    catch(IndexOutOfBoundsException e)
    {
      return fg;
    }
  }

  @Override
  /** Get background color for the cell. */
  public BBrush getBackground(Cell cell)
  {
    BBrush bg = super.getBackground(cell);
    try
    {
      // Same row lookup as the foreground; out-of-range rows fall back to the default background.
      BComponent c = getComponentTable().getComponentModel().getComponentAt(cell.row);
      // There is no pending-move case for the background, so cut rows keep their status
      // background.
      if (!(c instanceof BIStatus)) return bg;
      BColor cc = (BColor)((BIStatus)c).getStatus().getBackgroundColor(null);
      if (cc == null) return bg;
      return cc.toBrush();
    }
    catch(IndexOutOfBoundsException e)
    {
      return bg;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Text
//////////////////////////////////////////////////////////////////////////

  @Override
  public String getCellText(Cell cell)
  {
    // Object values are formatted with the table's context.
    if (cell.value instanceof BObject)
      return ((BObject)cell.value).toString(((BComponentTable)getTable()).context);
    // Other values use string concatenation, so a null value shows as "null".
    return "" + cell.value;
  }

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  protected BComponentTable getComponentTable()
  {
    // Assumes the renderer is installed on a BComponentTable; any other table fails this cast.
    return (BComponentTable)getTable();
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  static final BBrush cutFg = BColor.make(100, 100, 100).toBrush();

}
