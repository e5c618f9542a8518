// Stand-in for the host widget toolkit: the selected rows of a BTable, with an anchor and a lead row.
package javax.baja.ui.table;

import java.util.BitSet;

import javax.baja.ui.event.BWidgetEvent;

public class TableSelection
  extends BTable.TableSupport
{
  public boolean isSelected(int row) { return bits.get(row); }
  public boolean isSelected(int row, int column) { return isSelected(row); }

  public boolean isEmpty() { return bits.isEmpty(); }

  /** The number of selected rows. */
  public int getRowCount() { return bits.cardinality(); }

  /**
   * The first selected row, or -1.
   */
  public int getRow() { return bits.nextSetBit(0); }

  public int[] getRows()
  {
    int[] rows = new int[bits.cardinality()];
    for (int i=bits.nextSetBit(0), n=0; i >= 0; i=bits.nextSetBit(i+1)) rows[n++] = i;
    return rows;
  }

  public int getLead() { return lead; }
  public int getAnchor() { return anchor; }

  /**
   * Add the row to the selection.
   */
  public void select(int row) { select(row, false); }

  public void select(int row, boolean clear)
  {
    if (clear) bits.clear();
    if (row >= 0) bits.set(row);
    lead = anchor = row;
    updateTable();
  }

  /**
   * Add the rows from anchor to lead.
   */
  public void select(int anchor, int lead) { select(anchor, lead, false); }

  public void select(int anchor, int lead, boolean clear)
  {
    if (clear) bits.clear();
    bits.set(Math.min(anchor, lead), Math.max(anchor, lead) + 1);
    this.anchor = anchor;
    this.lead = lead;
    updateTable();
  }

  public void select(int[] rows)
  {
    for (int i=0; i<rows.length; ++i) bits.set(rows[i]);
    updateTable();
  }

  public void deselect(int row)
  {
    bits.clear(row);
    updateTable();
  }

  /** Deselect the row when it is selected, else select it. */
  public void toggle(int row)
  {
    if (isSelected(row)) deselect(row); else select(row);
  }

  public void selectAll()
  {
    int n = getTable().getModel().getRowCount();
    if (n > 0) select(0, n - 1);
  }

  public void deselectAll()
  {
    bits.clear();
    updateTable();
  }

  public TableSubject getSubject() { return getSubject(lead); }

  public TableSubject getSubject(int activeRow) { return new TableSubject(getTable(), getRows(), activeRow); }

  public void updateTable()
  {
    BTable t = getTable();
    if (t == null) return;
    t.repaint();
    t.fireSelectionModified(new BWidgetEvent(BWidgetEvent.MODIFIED, t));
  }

  private final BitSet bits = new BitSet();
  private int lead = -1, anchor = -1;
}
