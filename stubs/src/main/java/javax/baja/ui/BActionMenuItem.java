// Stand-in for the host widget toolkit: a menu item that runs its command when clicked or when its accelerator is pressed.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BActionMenuItem
  extends BMenuItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);

  public BActionMenuItem() {}
  public BActionMenuItem(String text) { super(text); }
  public BActionMenuItem(String text, BAccelerator accel) { super(text, accel); }
  public BActionMenuItem(Command cmd) { super(cmd); }

  /**
   * Close the open menus, then run the command.
   */
  public void invokeAction()
  {
    if (!isEnabled()) return;
    if (UiEnv.get().isPopupOpen(getParentWidget())) UiEnv.get().closePopup(null);
    if (getCommand() != null) getCommand().invoke(new CommandEvent(this, null));
  }

  public void mouseReleased(BMouseEvent e)
  {
    if (contains(e.getX(), e.getY())) invokeAction();
  }
}
