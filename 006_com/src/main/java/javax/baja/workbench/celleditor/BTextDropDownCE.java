/*
 * Abstract cell editor whose editing widget is a text drop-down, letting a value be picked from
 * the list or typed. The constructor adds the drop-down as a child. It links the drop-down's value
 * change to the inherited dropDownModified action and its text editor's keystroke changes to the
 * textModified action. Either path ends in the editor being flagged as modified. Subclasses supply
 * the value handling.
 */
package javax.baja.workbench.celleditor;

import com.tridium.workbench.cellmini.BMiniTextDropDown;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.text.BTextEditor;

public abstract class BTextDropDownCE extends BDropDownCE
{
  /*-- Actions --*/
  
  public static final Action textModified = newAction(0, new BWidgetEvent(), null);
  /**
   * Invoking the action dispatches to doTextModified with the widget event.
   */
  public void textModified(BWidgetEvent event) { invoke(textModified, event, null); }

  /*-- Tags --*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextDropDownCE.class);

  /*-- Cstr --*/

  public BTextDropDownCE()
  {
    // Registers the drop-down as the "textDrop" child slot so the links below have a parented
    // source.
    add("textDrop", textDrop);
    linkTo("linkMod", textDrop, BDropDown.valueModified, dropDownModified);
    // Without this link, typed text would not mark the cell as changed; only list selections
    // would.
    linkTo("linkText", textDrop.getEditor(), BTextEditor.textModified, textModified);
  }

////////////////////////////////////////////////////////////////
// Widgets
////////////////////////////////////////////////////////////////

  public BDropDown getDropDown() { return textDrop; }
  /**
   * Returns the same instance as getDropDown, typed as a text drop-down.
   */
  public BTextDropDown getTextDropDown() { return textDrop; }

////////////////////////////////////////////////////////////////
// BWidget callbacks
////////////////////////////////////////////////////////////////

  public void doTextModified(BWidgetEvent event)
  {
    // Flags the editor as modified so the typed value is picked up on save.
    setModified();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BMiniTextDropDown textDrop = new BMiniTextDropDown();

}
