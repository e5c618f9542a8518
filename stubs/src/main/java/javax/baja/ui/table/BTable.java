// Stand-in for the host widget toolkit: a table of rows and columns from a TableModel, with a header, a selection, a vertical scroll bar, cell renderers and a controller.
package javax.baja.ui.table;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.transfer.BTransferWidget;

public class BTable
  extends BTransferWidget
{
  public static final Property headerVisible = newProperty(0, true, null);
  public static final Property hgridVisible = newProperty(0, true, null);
  public static final Property vgridVisible = newProperty(0, true, null);
  public static final Property multipleSelection = newProperty(0, true, null);
  public static final Property gridBrush = newProperty(0, BBrush.NULL, null);
  public static final Property optionsButtonVisible = newProperty(0, true, null);
  public static final Property vscrollBar = newProperty(0, new BScrollBar(BOrientation.vertical), null);

  public static final Topic tableModified = newTopic(0, null);
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public boolean getHeaderVisible() { return getBoolean(headerVisible); }
  public void setHeaderVisible(boolean v) { setBoolean(headerVisible, v, null); }
  public boolean getHgridVisible() { return getBoolean(hgridVisible); }
  public void setHgridVisible(boolean v) { setBoolean(hgridVisible, v, null); }
  public boolean getVgridVisible() { return getBoolean(vgridVisible); }
  public void setVgridVisible(boolean v) { setBoolean(vgridVisible, v, null); }
  public boolean getMultipleSelection() { return getBoolean(multipleSelection); }
  public void setMultipleSelection(boolean v) { setBoolean(multipleSelection, v, null); }
  public BBrush getGridBrush() { return (BBrush)get(gridBrush); }
  public void setGridBrush(BBrush v) { set(gridBrush, v, null); }
  public BScrollBar getVscrollBar() { return (BScrollBar)get(vscrollBar); }
  public void setOptionsButtonVisible(boolean v) { setBoolean(optionsButtonVisible, v, null); }

  public void fireTableModified(BWidgetEvent e) { fire(tableModified, e, null); }
  public void fireSelectionModified(BWidgetEvent e) { fire(selectionModified, e, null); }
  public void fireActionPerformed(BWidgetEvent e) { fire(actionPerformed, e, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BTable() { this(new DefaultTableModel(), new TableController()); }
  public BTable(TableModel model) { this(model, new TableController()); }

  public BTable(TableModel model, TableController controller, TableSelection selection)
  {
    this(model, controller);
    setSelection(selection);
  }

  public BTable(TableModel model, TableController controller)
  {
    setFocusTraversable(true);
    setModel(model);
    setController(controller);
    setSelection(new TableSelection());
    setCellRenderer(new TableCellRenderer());
    setHeaderRenderer(new TableHeaderRenderer());
    new Subscriber()
    {
      public void event(BComponentEvent e) { if (e.getSlot() == BScrollBar.valueModified) repaint(); }
    }.subscribe(getVscrollBar());
  }

  public String getStyleSelector() { return "table"; }

  /**
   * The model, controller, selection and renderers of a table know it.
   */
  public static class TableSupport
  {
    public BTable getTable() { return table; }
    public void setTable(BTable table) { this.table = table; }
    public TableSelection getSelection() { return table.getSelection(); }
    public TableModel getModel() { return table.getModel(); }
    private BTable table;
  }

  public TableModel getModel() { return model; }
  public void setModel(TableModel m)
  {
    model = m;
    m.setTable(this);
    if (selection != null) selection.deselectAll();
    sizeColumnsToFit();
    relayout();
  }

  public TableController getController() { return controller; }
  public void setController(TableController c) { controller = c; c.setTable(this); }

  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection s) { selection = s; s.setTable(this); }

  public TableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(TableCellRenderer r) { cellRenderer = r; r.setTable(this); }

  public TableHeaderRenderer getHeaderRenderer() { return headerRenderer; }
  public void setHeaderRenderer(TableHeaderRenderer r) { headerRenderer = r; r.setTable(this); }

////////////////////////////////////////////////////////////////
// Sorting
////////////////////////////////////////////////////////////////

  public int getSortColumn() { return sortColumn; }
  public boolean isSortAscending() { return sortAscending; }

  /**
   * Sort by the column, reversing the order on a second sort of the same column.
   */
  /** Sort by the column in the given order. */
  public void sortByColumn(int col, boolean ascending)
  {
    sortColumn = col;
    sortAscending = ascending;
    model.sortByColumn(col, ascending);
    repaint();
  }

  public void sortByColumn(int col)
  {
    sortDirection(col, col == sortColumn ? !sortAscending : true);
  }

  protected void sortDirection(int col, boolean ascending)
  {
    sortAscending = ascending;
    sortColumn = col;
    model.sortByColumn(col, ascending);
    model.updateTable();
  }

  protected void clearSort()
  {
    sortColumn = -1;
    repaint();
  }

////////////////////////////////////////////////////////////////
// Geometry
////////////////////////////////////////////////////////////////

  public double getRowHeight() { return Math.max(18, Theme.table().getCellHeight()); }

  public double getHeaderHeight() { return getHeaderVisible() ? headerRenderer.getHeight() : 0; }

  /**
   * The number of whole rows that fit below the header.
   */
  public int getVisibleRowCount()
  {
    return (int)Math.floor((getHeight() - getHeaderHeight()) / getRowHeight());
  }

  public int getRowAt(double y) { return rowAt(y); }

  public int rowAt(double y)
  {
    int row = (int)Math.floor((y - getHeaderHeight() + getVscrollBar().getValue()) / getRowHeight());
    return y < getHeaderHeight() || row >= model.getRowCount() ? -1 : row;
  }

  public int columnAt(double x)
  {
    double cx = 0;
    for (int c=0; c<widths.length; ++c) { cx += widths[c]; if (x < cx) return c; }
    return -1;
  }

  public int getColumnAt(double x) { return columnAt(x); }

  public double getCellWidth(int col) { return widths[col]; }

  public boolean getVscrollBarVisible() { return getVscrollBar().isVisible(); }

  /**
   * The table has no horizontal scrolling: its bar stays at 0.
   */
  public BScrollBar getHscrollBar() { return hscrollBar; }

  /**
   * Scroll so the row is in view.
   */
  public void ensureRowIsVisible(int row)
  {
    BScrollBar v = getVscrollBar();
    double y = row * getRowHeight(), viewH = getHeight() - getHeaderHeight();
    if (y < v.getValue()) v.setValue(y);
    else if (y + getRowHeight() > v.getValue() + viewH) v.setValue(y + getRowHeight() - viewH);
  }

  /**
   * Give each column the width of its widest cell or header.
   */
  public void sizeColumnsToFit()
  {
    if (cellRenderer == null) return;  // not while the table is being made
    int cols = model.getColumnCount();
    widths = new double[cols];
    TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
    TableHeaderRenderer.Header header = new TableHeaderRenderer.Header();
    for (int c=0; c<cols; ++c)
    {
      header.column = c;
      header.text = model.getColumnName(c);
      double w = getHeaderVisible() ? headerRenderer.getPreferredWidth(header) : 0;
      cell.column = c;
      for (int r=0; r<model.getRowCount(); ++r)
      {
        cell.row = r;
        cell.value = model.getValueAt(r, c);
        w = Math.max(w, cellRenderer.getPreferredCellWidth(cell));
      }
      widths[c] = w;
    }
  }

  public void computePreferredSize()
  {
    sizeColumnsToFit();
    double w = 0;
    for (int c=0; c<widths.length; ++c) w += widths[c];
    setPreferredSize(w + Theme.scrollBar().getFixedWidth(), getHeaderHeight() + Math.min(model.getRowCount(), 10) * getRowHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    if (widths.length != model.getColumnCount()) sizeColumnsToFit();
    double bw = Theme.scrollBar().getFixedWidth();
    double rowsH = model.getRowCount() * getRowHeight();
    double viewH = getHeight() - getHeaderHeight();
    BScrollBar v = getVscrollBar();
    v.setVisible(rowsH > viewH);
    v.setRange(0, Math.max(rowsH, viewH), Math.max(0, viewH));
    v.setBounds(getWidth() - bw, getHeaderHeight(), bw, Math.max(0, viewH));
    // the last column takes the spare width
    double used = 0;
    for (int c=0; c<widths.length; ++c) used += widths[c];
    double room = getWidth() - (v.isVisible() ? bw : 0);
    if (widths.length > 0 && used < room) widths[widths.length - 1] += room - used;
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e) { controller.mousePressed(e); }
  public void mouseReleased(BMouseEvent e) { controller.mouseReleased(e); }
  public void mouseDragged(BMouseEvent e) { controller.mouseDragged(e); }
  public void mouseMoved(BMouseEvent e) { controller.mouseMoved(e); }
  public void keyPressed(BKeyEvent e) { controller.keyPressed(e); }
  public void focusGained(BFocusEvent e) { repaint(); }
  public void focusLost(BFocusEvent e) { repaint(); }

  public void mouseWheel(BMouseWheelEvent e)
  {
    BScrollBar v = getVscrollBar();
    v.setValue(v.getValue() + e.getWheelRotation() * 3 * getRowHeight());
    e.consume();
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    Theme.table().paintBackground(g, this);
    double rh = getRowHeight(), hh = getHeaderHeight();
    double scroll = getVscrollBar().getValue();
    BBrush grid = getGridBrush().isNull() ? Theme.table().getGridBrush(this) : getGridBrush();
    int first = (int)Math.floor(scroll / rh);
    int last = Math.min(model.getRowCount(), first + (int)Math.ceil((getHeight() - hh) / rh) + 1);
    TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
    g.push();
    try
    {
      g.clip(0, hh, getWidth(), Math.max(0, getHeight() - hh));
      for (int r=first; r<last; ++r)
      {
        double y = hh + r * rh - scroll, x = 0;
        for (int c=0; c<widths.length; ++c)
        {
          cell.row = r; cell.column = c; cell.width = widths[c]; cell.height = rh;
          cell.selected = selection.isSelected(r, c);
          cell.value = model.getValueAt(r, c);
          g.push();
          try
          {
            g.translate(x, y);
            IGeom clip = cellRenderer.getClip(cell);
            if (clip instanceof IRectGeom) { IRectGeom cr = (IRectGeom)clip; g.clip(cr.x(), cr.y(), cr.width(), cr.height()); }
            cellRenderer.paintCell(g, cell);
            if (getVgridVisible()) { g.setBrush(grid); g.strokeLine(widths[c] - 1, 0, widths[c] - 1, rh - 1); }
          }
          finally
          {
            g.pop();
          }
          x += widths[c];
        }
        if (getHgridVisible()) { g.setBrush(grid); g.strokeLine(0, y + rh - 1, x, y + rh - 1); }
      }
    }
    finally
    {
      g.pop();
    }
    if (getHeaderVisible())
    {
      TableHeaderRenderer.Header header = new TableHeaderRenderer.Header();
      double x = 0;
      for (int c=0; c<widths.length; ++c)
      {
        header.column = c; header.width = widths[c]; header.height = hh; header.text = model.getColumnName(c);
        g.push();
        try
        {
          g.translate(x, 0);
          g.clip(0, 0, widths[c], hh);
          headerRenderer.paintHeader(g, header);
        }
        finally
        {
          g.pop();
        }
        x += widths[c];
      }
    }
    paintChild(g, getVscrollBar());
    if (hasFocus()) Theme.table().paintFocus(g, new javax.baja.gx.RectGeom(0, 0, getWidth() - 1, getHeight() - 1));
  }

  private TableModel model;
  private final BScrollBar hscrollBar = new BScrollBar(BOrientation.horizontal);
  private TableController controller;
  private TableSelection selection;
  private TableCellRenderer cellRenderer;
  private TableHeaderRenderer headerRenderer;
  private double[] widths = new double[0];
  private int sortColumn = -1;
  private boolean sortAscending = true;
}
