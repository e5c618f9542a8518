// Stand-in for the host widget toolkit: a text field with a drop down list of values; picking a value puts it in the field.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.BTextEditor;

public class BTextDropDown
  extends BDropDown
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextDropDown.class);

  public BTextDropDown() { this("", 20, true); }

  public BTextDropDown(String text, int columns, boolean editable)
  {
    super(new BTextField(text, columns, editable), new BScrollPane(new BList()));
    Subscriber s = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getSlot() == BList.selectionModified && getShell() != null && isDropDownOpen())
        {
          Object v = getList().getSelectedItem();
          UiEnv.get().closePopup(null);
          if (v != null) setText(String.valueOf(v));
        }
        else if (e.getSlot() == BTextEditor.textModified)
          fireValueModified(new BWidgetEvent(BWidgetEvent.MODIFIED, BTextDropDown.this));
      }
    };
    s.subscribe(getList());
    s.subscribe(getEditor());
  }

  public BTextField getEditor() { return (BTextField)getDisplayWidget(); }

  public BList getList() { return (BList)((BScrollPane)getDropDownWidget()).getContent(); }

  public String getText() { return getEditor().getText(); }
  public void setText(String text) { getEditor().setText(text); }
}
