// Stand-in for the host widget toolkit: a list of items from a ListModel, one per row, with a selection; a double click or Enter fires actionPerformed.
package javax.baja.ui.list;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BList
  extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public void fireSelectionModified(BWidgetEvent e) { fire(selectionModified, e, null); }
  public void fireActionPerformed(BWidgetEvent e) { fire(actionPerformed, e, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);

  public BList() { this(new DefaultListModel()); }

  public BList(ListModel model)
  {
    setFocusTraversable(true);
    setModel(model);
    setSelection(new ListSelection());
    setRenderer(new ListRenderer());
  }

  public String getStyleSelector() { return "list"; }

  /**
   * The model, selection and renderer of a list know it.
   */
  public static class ListSupport
  {
    public BList getList() { return list; }
    public void setList(BList list) { this.list = list; }
    public ListModel getModel() { return list.getModel(); }
    public ListSelection getSelection() { return list.getSelection(); }
    private BList list;
  }

  public ListModel getModel() { return model; }
  public void setModel(ListModel m) { model = m; m.setList(this); if (selection != null) selection.deselectAll(); relayout(); }
  public ListSelection getSelection() { return selection; }
  public void setSelection(ListSelection s) { selection = s; s.setList(this); }
  public ListRenderer getRenderer() { return renderer; }
  public void setRenderer(ListRenderer r) { renderer = r; r.setList(this); }

////////////////////////////////////////////////////////////////
// Items (of a DefaultListModel)
////////////////////////////////////////////////////////////////

  public int getItemCount() { return model.getItemCount(); }
  public int indexOfItem(Object value) { return model.indexOfItem(value); }
  public void addItem(Object value) { addItem(null, value); }
  public void addItem(BImage icon, Object value) { ((DefaultListModel)model).addItem(icon, value); }

  public Object getItem(int index) { return model.getItem(index); }
  public void removeItem(Object value) { ((DefaultListModel)model).removeItem(value); selection.deselectAll(); relayout(); }
  public void removeAllItems() { ((DefaultListModel)model).removeAllItems(); selection.deselectAll(); relayout(); }
  public void removeItem(int index) { ((DefaultListModel)model).removeItem(index); selection.deselectAll(); relayout(); }
  public void insertItem(int index, Object value) { ((DefaultListModel)model).insertItem(index, null, value); relayout(); }

  /** Remove the selected items. */
  public void removeSelectedItems()
  {
    int[] idx = selection.getItems();
    for (int i=idx.length-1; i>=0; --i) ((DefaultListModel)model).removeItem(idx[i]);
    selection.deselectAll();
    relayout();
  }

  public int[] getSelectedIndices() { return selection.getItems(); }
  public void setMultipleSelection(boolean v) { multipleSelection = v; }

  /** The selected items, in order. */
  public Object[] getSelectedItems()
  {
    int[] idx = selection.getItems();
    Object[] x = new Object[idx.length];
    for (int i=0; i<idx.length; ++i) x[i] = model.getItem(idx[i]);
    return x;
  }

  public boolean isSelected(int index) { return selection.isSelected(index); }
  public int getSelectedIndex() { return selection.getItem(); }
  public void setSelectedIndex(int index) { selection.select(index, true); }
  public void setSelectedItem(Object value) { int i = indexOfItem(value); if (i >= 0) setSelectedIndex(i); }

  public Object getSelectedItem()
  {
    int i = getSelectedIndex();
    return i < 0 || i >= model.getItemCount() ? null : model.getItem(i);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e)
  {
    requestFocus();
    int i = (int)Math.floor(e.getY() / renderer.getItemHeight());
    if (i < 0 || i >= model.getItemCount()) return;
    selection.select(i, !multipleSelection || !e.isControlDown());
    if (e.getClickCount() == 2 && controller != null) controller.itemDoubleClicked(e, i);
    if (e.getClickCount() == 2) fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

  public ListController getController() { return controller; }
  public void setController(ListController c) { controller = c; c.setList(this); }
  private ListController controller;

  /**
   * Up and down move the selection, Enter fires actionPerformed and a
   * letter or digit selects the next item starting with it.
   */
  public void keyPressed(BKeyEvent e)
  {
    int n = model.getItemCount(), i = getSelectedIndex();
    int key = e.getKeyCode();
    if (key == BKeyEvent.VK_UP && i > 0) { e.consume(); setSelectedIndex(i - 1); }
    else if (key == BKeyEvent.VK_DOWN && i + 1 < n) { e.consume(); setSelectedIndex(i + 1); }
    else if (key == BKeyEvent.VK_ENTER && controller != null) controller.handleEnter(e);
    else if (key == BKeyEvent.VK_ENTER) { e.consume(); fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this)); }
    else if (('0' <= key && key <= '9') || ('A' <= key && key <= 'Z'))
    {
      for (int k=1; k<=n; ++k)
      {
        int j = (i + k) % n;
        String s = String.valueOf(model.getItem(j));
        if (s.length() > 0 && Character.toUpperCase(s.charAt(0)) == key) { setSelectedIndex(j); break; }
      }
    }
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    ListRenderer.Item item = new ListRenderer.Item();
    double w = 0;
    for (int i=0; i<model.getItemCount(); ++i)
    {
      item.index = i; item.icon = model.getItemIcon(i); item.value = model.getItem(i);
      w = Math.max(w, renderer.getItemWidth(item));
    }
    setPreferredSize(w, model.getItemCount() * renderer.getItemHeight());
  }

  public void paint(Graphics g)
  {
    g.setBrush(com.tridium.ui.theme.Theme.widget().getWindowBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    ListRenderer.Item item = new ListRenderer.Item();
    double h = renderer.getItemHeight();
    for (int i=0; i<model.getItemCount(); ++i)
    {
      item.index = i; item.icon = model.getItemIcon(i); item.value = model.getItem(i);
      item.width = getWidth(); item.height = h; item.selected = selection.isSelected(i);
      g.push();
      try
      {
        g.translate(0, i * h);
        renderer.paintItem(g, item);
      }
      finally
      {
        g.pop();
      }
    }
  }

  private ListModel model;
  private ListSelection selection;
  private ListRenderer renderer;
  private boolean multipleSelection = true;
}
