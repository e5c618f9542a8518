// Stand-in for the host workbench's cell editors: an editor of a table cell built around a drop down.
package javax.baja.workbench.celleditor;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.BWbEditor;

public abstract class BDropDownCE
  extends BWbEditor
{
  /** The drop down's value was modified. */
  public static final Action dropDownModified = newAction(0, new BWidgetEvent(), null);
  public void dropDownModified(BWidgetEvent event) { invoke(dropDownModified, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDropDownCE.class);

  public abstract BDropDown getDropDown();

  public void doDropDownModified(BWidgetEvent event) { setModified(); }

  public void computePreferredSize()
  {
    BDropDown d = getDropDown();
    d.computePreferredSize();
    setPreferredSize(d.getPreferredWidth(), d.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    getDropDown().setBounds(0, 0, getWidth(), getHeight());
  }
}
