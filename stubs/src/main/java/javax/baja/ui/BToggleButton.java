// Stand-in for the host widget toolkit: a button with a selected state, kept in step with its ToggleCommand.
package javax.baja.ui;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BInputEvent;

public class BToggleButton
  extends BAbstractButton
{
  public static final Property selected = newProperty(0, false, null);

  public boolean getSelected() { return getBoolean(selected); }
  public boolean isSelected() { return getBoolean(selected); }
  /** Set the state, and its ToggleCommand's when that differs. */
  public void setSelected(boolean v)
  {
    setBoolean(selected, v, null);
    if (getCommand() instanceof ToggleCommand && ((ToggleCommand)getCommand()).isSelected() != v) ((ToggleCommand)getCommand()).setSelected(v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);

  public BToggleButton() {}
  public BToggleButton(String text) { setText(text); }
  public BToggleButton(ToggleCommand cmd) { super(cmd, true, false); }
  public BToggleButton(ToggleCommand cmd, boolean useCommandText, boolean updateCommandText) { super(cmd, useCommandText, updateCommandText); }

  /**
   * A ToggleCommand flips itself; a plain toggle button flips its own state.
   */
  void invokeAction(BInputEvent e)
  {
    if (!isEnabled()) return;
    if (!(getCommand() instanceof ToggleCommand)) setSelected(!isSelected());
    super.invokeAction(e);
  }

  void commandChanged(Command cmd)
  {
    super.commandChanged(cmd);
    if (cmd instanceof ToggleCommand) setSelected(((ToggleCommand)cmd).isSelected());
  }

  AbstractButtonTheme buttonTheme() { return Theme.toggleButton(); }

  /**
   * Check boxes and radio buttons align their label by their own halign slot.
   */
  BHalign labelHalign()
  {
    BValue h = get("halign");
    return h instanceof BHalign ? (BHalign)h : super.labelHalign();
  }
}
