// Stand-in for the host widget toolkit: a push button; the dialog's default button is drawn with a heavier border.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton
  extends BAbstractButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);

  public BButton() {}
  public BButton(String text) { setText(text); }
  public BButton(javax.baja.gx.BImage image) { setImage(image); }
  public BButton(String text, BImage image) { setText(text); setImage(image); }
  public BButton(Command cmd) { super(cmd, true, false); }
  public BButton(Command cmd, boolean useCommandText, boolean updateCommandText) { super(cmd, useCommandText, updateCommandText); }

  public boolean isDefaultButton() { return defaultButton; }
  public void setDefaultButton(boolean b) { defaultButton = b; repaint(); }

  /** Where the label sits across the button (centered unless set). */
  public void setHalign(javax.baja.ui.enums.BHalign h) { halign = h; repaint(); }
  public javax.baja.ui.enums.BHalign getHalign() { return halign; }
  javax.baja.ui.enums.BHalign labelHalign() { return halign; }
  private javax.baja.ui.enums.BHalign halign = javax.baja.ui.enums.BHalign.center;

  private boolean defaultButton;
}
