// Stand-in for the host widget toolkit: handles a BTable's mouse and keys: selecting rows, sorting by a header click, double clicks and Enter.
package javax.baja.ui.table;

import javax.baja.ui.BMenu;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class TableController
  extends BTable.TableSupport
{
  public void mousePressed(BMouseEvent e)
  {
    BTable t = getTable();
    t.requestFocus();
    mouseOverColumn = t.columnAt(e.getX());
    headerPressed = -1;
    if (t.getHeaderVisible() && e.getY() < t.getHeaderHeight())
    {
      int col = t.columnAt(e.getX());
      headerPressed = col;
      if (e.isPopupTrigger()) { headerPopup(e, col); return; }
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

  /**
   * A release over a cell goes to cellReleased; a popup trigger over the
   * header goes to headerPopup.
   */
  public void mouseReleased(BMouseEvent e)
  {
    BTable t = getTable();
    headerPressed = -1;
    if (t.getHeaderVisible() && e.getY() < t.getHeaderHeight())
    {
      if (e.isPopupTrigger()) headerPopup(e, t.columnAt(e.getX()));
      return;
    }
    int row = t.rowAt(e.getY());
    if (row >= 0) cellReleased(e, row, t.columnAt(e.getX()));
  }

  /** Dragging from a header cell goes to headerDragged. */
  public void mouseDragged(BMouseEvent e)
  {
    if (headerPressed >= 0) headerDragged(e, headerPressed);
  }

  public void mouseMoved(BMouseEvent e) { mouseOverColumn = getTable().columnAt(e.getX()); }

  /** The column the mouse was last over. */
  public int getMouseOverColumn() { return mouseOverColumn; }

  /** The column that typed keys search, or -1 for none. */
  public int getTextSearchColumn() { return 0; }

  /** A cell was released; a popup trigger opens the cell's popup. */
  protected void cellReleased(BMouseEvent event, int row, int column)
  {
    if (event.isPopupTrigger()) cellPopup(event, row, column);
  }

  public void cellPopup(BMouseEvent event, int row, int column) { popup(event, row, column); }

  public void headerPopup(BMouseEvent event, int column) {}

  public void headerDragged(BMouseEvent event, int column) {}

  /** Open the popup menu that makePopup gives for the row, if any. */
  public void popup(BMouseEvent event, int row, int column)
  {
    BMenu menu = makePopup(getSelection().getSubject(row));
    if (menu != null) menu.open(event);
  }

  protected BMenu makePopup(TableSubject subject) { return null; }

  /** The menu of the table's options button; subclasses add to it. */
  public BMenu makeOptionsMenu() { return new BMenu(); }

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

  private int mouseOverColumn = -1;
  private int headerPressed = -1;
}
