// Stand-in for the host widget toolkit: handles a BTable's mouse and keys: selecting rows, sorting by a header click, double clicks and Enter.
package javax.baja.ui.table;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class TableController
  extends BTable.TableSupport
{
  public void mousePressed(BMouseEvent e)
  {
    BTable t = getTable();
    t.requestFocus();
    if (t.getHeaderVisible() && e.getY() < t.getHeaderHeight())
    {
      int col = t.columnAt(e.getX());
      if (col >= 0 && t.getModel().isColumnSortable(col)) t.sortByColumn(col);
      return;
    }
    int row = t.rowAt(e.getY()), col = t.columnAt(e.getX());
    if (row < 0) { t.getSelection().deselectAll(); return; }
    TableSelection sel = t.getSelection();
    if (e.isControlDown() && t.getMultipleSelection()) sel.toggle(row);
    else if (e.isShiftDown() && t.getMultipleSelection() && sel.getAnchor() >= 0) { sel.select(sel.getAnchor(), row, true); }
    else if (!sel.isSelected(row) || sel.getRows().length > 1) sel.select(row, true);
    cellPressed(e, row, col);
    if (e.getClickCount() == 2) cellDoubleClicked(e, row, col);
  }

  /** A cell was pressed, after the selection was updated. */
  protected void cellPressed(BMouseEvent event, int row, int column) {}

  protected void cellDoubleClicked(BMouseEvent event, int row, int column) {}

  public void handleEnter(BKeyEvent event) {}

  /**
   * Up and down move the selection; Enter is handed to handleEnter.
   */
  public void keyPressed(BKeyEvent e)
  {
    BTable t = getTable();
    int n = t.getModel().getRowCount();
    int row = t.getSelection().getLead();
    switch (e.getKeyCode())
    {
      case BKeyEvent.VK_UP:   e.consume(); if (n > 0) t.getSelection().select(Math.max(0, row - 1), true); break;
      case BKeyEvent.VK_DOWN: e.consume(); if (n > 0) t.getSelection().select(Math.min(n - 1, row + 1), true); break;
      case BKeyEvent.VK_ENTER: handleEnter(e); break;
    }
  }
}
