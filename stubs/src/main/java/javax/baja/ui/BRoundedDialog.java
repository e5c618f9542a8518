// Stand-in for the host widget toolkit: a dialog on an undecorated native dialog with rounded corners.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.gx.IRectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BRoundedDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoundedDialog.class);

  public BRoundedDialog(BWidget owner, String title, boolean modal, BWidget content, float arcWidth, float arcHeight)
  {
    super(UiEnv.get().makeRoundedDialogPeer(owner, title, modal, arcWidth, arcHeight), owner);
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
    setContent(content);
  }

  public BRoundedDialog() {}

  /**
   * Linked to a title widget's mouse events: dragging it moves the dialog.
   */
  public static final Action handleMouseEvent = newAction(Flags.HIDDEN, null);

  public void handleMouseEvent(BMouseEvent event) { invoke(handleMouseEvent, event, null); }

  public void doHandleMouseEvent(BMouseEvent event)
  {
    if (event.getId() == BMouseEvent.MOUSE_PRESSED)
    {
      dragX = event.getX();
      dragY = event.getY();
    }
    else if (event.getId() == BMouseEvent.MOUSE_DRAGGED && getShellPeer() != null)
    {
      IRectGeom b = getScreenBounds();
      setScreenBounds(b.x() + event.getX() - dragX, b.y() + event.getY() - dragY, b.width(), b.height());
    }
  }

  protected float arcWidth;
  protected float arcHeight;
  private double dragX, dragY;
}
