// Stand-in for the host widget toolkit: a dialog on an undecorated native dialog with rounded corners.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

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

  protected float arcWidth;
  protected float arcHeight;
}
