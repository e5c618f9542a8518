package javax.baja.ui.list;

import java.util.BitSet;

import javax.baja.ui.event.BWidgetEvent;

/**
 * ListSelection is a default implementation of ListSupport
 * for the list widget.
 */
public class ListSelection
  extends BList.ListSupport
{
  // -------------------------------------------------------------------------
  // Overrides
  // -------------------------------------------------------------------------

  /** return true if the index is selected */
  public boolean isSelected(int index) { return bits.get(index); }

  /** selected all indices */
  public void selectAll()
  {
    int count = getModel().getItemCount();
    // An empty model is skipped because select(0, -1) would swap to the range -1..0, and
    // BitSet.set(-1) throws IndexOutOfBoundsException.
    if (count > 0) select(0, count-1);
  }

  /** select one item */
  public void select(int index) { select(index, false); }

  /** select one item or clear other selections */
  public void select(int index, boolean clear)
  {
    // A negative index clears the selection and leaves anchor and lead at their old values.
    if (clear || index < 0) bits = new BitSet(bits.size());
    if (index >= 0) { bits.set(index); lead = anchor = index; }
    updateList();
  }

  /** select range of indices */
  public void select(int anchor, int lead) { select(anchor, lead, false); }

  /** select range of indices, adding to the current selection set */
  public void select(int anchor, int lead, boolean clear)
  {
    // Anchor and lead keep the caller's order even when lead is below anchor; only the loop bounds
    // are swapped.
    this.anchor = anchor;
    this.lead = lead;
    int start = anchor, end = lead;
    // For example, anchor 5 and lead 2 set bits 2 through 5, while anchor stays 5 and lead stays
    // 2.
    if (end < start) { int temp = start; start = end; end = temp; }
    for(int r = start; r<=end; ++r)
      bits.set(r);
    updateList();
  }

  /** select range of specific items */
  public void select(int[] indices)
  {
    bits = new BitSet(bits.size());
    if (indices.length == 0) { updateList(); return; }
    // The first array element becomes the anchor and the last becomes the lead, whatever order the
    // indices are in.
    anchor = indices[0];
    lead   = indices[indices.length-1];
    for(int i=0; i<indices.length; ++i)
      bits.set(indices[i]);
    updateList();
  }

  /** deselect item */
  public void deselect(int index)
  {
    bits.clear(index);
    // Deselecting still moves anchor and lead to the index, so later range selections start from
    // it.
    lead = anchor = index;
    updateList();
  }

  /** deselect all items */
  public void deselectAll()
  {
    bits = new BitSet(bits.size());
    updateList();
  }

  /** return if this selection is empty */
  public boolean isEmpty() { return getItemCount() == 0; }

  /** return the number of selected items */
  public int getItemCount()
  {
    // BitSet.size is the bit capacity, not the model size, so set bits beyond the model's last
    // item are counted too.
    int count = bits.size();
    int n = 0;
    for(int i=0; i<count; ++i)
      if (bits.get(i)) ++n;
    return n;
  }

  /** return first selected item */
  public int getItem() { for(int r=0; r<bits.size(); ++r) if (bits.get(r)) return r; return -1; }

  /** return selected items, or an empty array if unselected */
  public int[] getItems()
  {
    // Unlike getItemCount and getItem, this scan stops at the model's item count, so bits at or
    // past it are left out.
    int itemCount = getList().getModel().getItemCount();
    int[] temp = new int[itemCount];
    int n = 0;
    for(int r=0; r<itemCount; ++r)
      if(bits.get(r)) temp[n++] = r;
    int[] result = new int[n];
    System.arraycopy(temp, 0, result, 0, n);
    return result;
  }

  /** get selection subject */
  public final ListSubject getSubject() { return getSubject(lead); }

  /** get list subject for current active index */
  public ListSubject getSubject(int activeIndex) { return new ListSubject(getList(), getItems(), activeIndex); }

  // -------------------------------------------------------------------------
  // Support
  // -------------------------------------------------------------------------

  public int getAnchor() { return anchor; }
  public int getLead()   { return lead; }

  /** repaint the list */
  public void updateList()
  {
    BList list = getList();
    // With no list attached, the selection changes without a repaint or a selection event.
    if (list != null)
    {
      list.repaint();
      getList().fireSelectionModified(new BWidgetEvent(BWidgetEvent.MODIFIED, getList()));
    }
  }

  // -------------------------------------------------------------------------
  // Private
  // -------------------------------------------------------------------------

  private final void init()
  {
    bits = new BitSet();
    // The value -1 means there is no anchor or lead yet; getSubject then passes -1 as the active
    // index.
    lead = anchor = -1;
  }

  private BitSet bits;
  private int lead;
  private int anchor;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  public ListSelection() { init(); }

}
