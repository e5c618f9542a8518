package javax.baja.ui.list;

import java.util.ArrayList;

import javax.baja.gx.BImage;

/**
 * DefaultListModel is an implementation of a list model
 * backed by a list of icon/value items.
 */
public class DefaultListModel
  extends ListModel
{
  // -------------------------------------------------------------------------
  // Overrides
  // -------------------------------------------------------------------------
  
  /** get the item count */
  public int getItemCount() { return items.size(); }
  
  /** get the index of the item or -1 if not found */
  public int indexOfItem(Object value)
  { 
    // Matching calls equals on each stored value, so the first equal item wins; a null argument
    // matches nothing.
    for(int i=0; i<items.size(); ++i)
      if (((Item)items.get(i)).value.equals(value)) return i;
    return -1;
  }  
  
  /** get the item value at the specified index */
  public Object getItem(int index) { return ((Item)items.get(index)).value; }
  
  /** get the item icon at the specified index */
  public BImage getItemIcon(int index) { return ((Item)items.get(index)).icon; }
  
  // -------------------------------------------------------------------------
  // Accessors
  // -------------------------------------------------------------------------
  
  /** add item to the end of the list */
  public void addItem(BImage icon, Object value) 
  { items.add(new Item(icon, value)); updateList();  }

  /** insert item at the specified index */
  public void insertItem(int index, BImage icon, Object value) 
    { items.add(index, new Item(icon, value)); updateList(); }

  /** set item at the specified index */
  public void setItem(int index, BImage icon, Object value) 
    { items.set(index, new Item(icon, value)); updateList(); }

  /** remove the item the matches the specified value.  If not
      found, call is ignored */
  public void removeItem(Object value)
  {
    // Only the first item whose value equals the argument is removed; later duplicates stay in the
    // list.
    for(int i=0; i<items.size(); ++i)
      if (((Item)items.get(i)).value.equals(value)) 
      {
        items.remove(i);
        // The list is updated only when an item was actually removed; a value that is not found
        // changes nothing.
        updateList();
        return;
      }
  }
  
  /** remove item at the specified index */
  public void removeItem(int index) 
  { items.remove(index); updateList(); }

  /** delete all items */
  public void removeAllItems()  
  { items.clear(); updateList();  }
  
  // -------------------------------------------------------------------------
  // Private
  // -------------------------------------------------------------------------
  
  public static class Item
  {
    public Item(BImage icon, Object value) { this.icon = icon; this.value = value; }
    /**
     * This constructor leaves icon null, so getItemIcon returns null for such an item.
     */
    public Item(Object value) { this.value = value; }
    public BImage icon;
    public Object value;
  }
  
  /** private initialization of the list model */
  private final void init()
  {
    // Holds Item instances only; the accessors cast every element to Item.
    items = new ArrayList();
  }
  
  // -------------------------------------------------------------------------
  // Fields
  // -------------------------------------------------------------------------

  protected ArrayList items;
  
  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  public DefaultListModel() { init(); }
}
