// Stand-in for the host widget toolkit: the items a BList shows.
package javax.baja.ui.list;

import javax.baja.gx.BImage;

public abstract class ListModel
  extends BList.ListSupport
{
  public abstract int getItemCount();
  public abstract Object getItem(int index);

  public BImage getItemIcon(int index) { return null; }

  /** Add an item at the end; only models that hold their items (DefaultListModel) support it. */
  public void addItem(Object value) { addItem(null, value); }
  public void addItem(BImage icon, Object value) { throw new UnsupportedOperationException(getClass().getName()); }

  public int indexOfItem(Object value)
  {
    for (int i=0; i<getItemCount(); ++i) if (getItem(i).equals(value)) return i;
    return -1;
  }

  /**
   * Tell the list the items changed.
   */
  public void updateList()
  {
    BList list = getList();
    if (list != null) list.relayout();
  }
}
