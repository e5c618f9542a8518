// Stand-in for the host widget toolkit: a drop down showing the selected item of a list; the list opens in a popup and a pick closes it.
package javax.baja.ui;

import com.tridium.ui.BListDropDownDisplay;
import com.tridium.ui.NullUiEnv;
import com.tridium.ui.UiEnv;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BScrollPane;

public class BListDropDown
  extends BDropDown
{
  public static final Topic listActionPerformed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);

  public BListDropDown()
  {
    super(new BListDropDownDisplay(), new BScrollPane(new BList()));
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() != BComponentEvent.TOPIC_FIRED || e.getSlot() != BList.selectionModified) return;
        // an environment without a user interface has no popup to close
        boolean picked = !(UiEnv.get() instanceof NullUiEnv) && isDropDownOpen();
        if (picked) UiEnv.get().closePopup(null);
        getDisplayWidget().repaint();
        // the value is modified only when another item is selected
        Object item = getSelectedItem();
        if (item != shown) fireValueModified(new BWidgetEvent(BWidgetEvent.MODIFIED, BListDropDown.this));
        shown = item;
        if (picked) fire(listActionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, BListDropDown.this), null);
      }
    }.subscribe(getList());
  }

  private Object shown;

  public BList getList() { return (BList)((BScrollPane)getDropDownWidget()).getContent(); }

  public Object getSelectedItem() { return getList().getSelectedItem(); }
  public int getSelectedIndex() { return getList().getSelectedIndex(); }
  public void setSelectedIndex(int index) { getList().setSelectedIndex(index); }
  public void setSelectedItem(Object value) { getList().setSelectedItem(value); }
}
