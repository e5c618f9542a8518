package javax.baja.ui.list;

import javax.baja.ui.Subject;

/**
 * ListSubject is the subject of the selected items of a BList.
 */
public class ListSubject
  extends Subject
{
  public ListSubject(BList list, int[] items, int activeIndex)
  {
    super(map(list, items), map(list, activeIndex));
    this.list = list;
    this.items = items;
  }

  static Object[] map(BList list, int[] items)
  {
    Object[] result = new Object[items.length];
    for(int i=0; i<result.length; ++i) result[i] = map(list, items[i]);
    return result;
  }

  static Object map(BList list, int index)
  {
    if (index < 0) return null;
    return list.getModel().getItem(index);
  }

  public BList getList()
  {
    return list;
  }

  public int[] getItems()
  {
    return items.clone();
  }

  private BList list;
  private int[] items;
}
