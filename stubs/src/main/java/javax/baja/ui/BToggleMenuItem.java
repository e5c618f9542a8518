// Stand-in for the host widget toolkit: a menu item with a selected state that flips on each click, kept in step with its ToggleCommand.
package javax.baja.ui;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleMenuItem
  extends BActionMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleMenuItem.class);

  public BToggleMenuItem() {}
  public BToggleMenuItem(String text) { super(text); }
  public BToggleMenuItem(String text, boolean isSelected) { super(text); this.isSelected = isSelected; }
  public BToggleMenuItem(String text, BAccelerator accel, boolean isSelected) { super(text, accel); this.isSelected = isSelected; }
  public BToggleMenuItem(ToggleCommand cmd) { super(cmd); isSelected = cmd.isSelected(); }

  /** The command changed: follow its selected state too. */
  void commandChanged(Command cmd)
  {
    super.commandChanged(cmd);
    if (cmd instanceof ToggleCommand) setSelected(((ToggleCommand)cmd).isSelected());
  }

  public boolean getSelected() { return isSelected; }
  public boolean isSelected() { return isSelected; }
  public void setSelected(boolean b) { isSelected = b; repaint(); }

  /**
   * A ToggleCommand flips itself; a plain item flips its own state.
   */
  public void invokeAction()
  {
    if (!isEnabled()) return;
    if (!(getCommand() instanceof ToggleCommand)) isSelected = !isSelected;
    super.invokeAction();
  }

  /**
   * Subclasses paint their check mark or radio dot.
   */
  void paintImage(Graphics g) {}

  boolean isSelected;
}
