// Stand-in for the host widget toolkit: one row of a menu showing text, an image and an accelerator, painted through the menu item theme.
package javax.baja.ui;

import com.tridium.ui.theme.MenuItemTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;

public class BMenuItem
  extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property accelerator = newProperty(0, BAccelerator.NULL, null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BAccelerator getAccelerator() { return (BAccelerator)get(accelerator); }
  public void setAccelerator(BAccelerator v) { set(accelerator, v == null ? BAccelerator.NULL : v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuItem.class);

  public BMenuItem() {}
  public BMenuItem(String text) { setText(text); }
  public BMenuItem(String text, BAccelerator accel) { setText(text); setAccelerator(accel); }

  public BMenuItem(Command cmd)
  {
    this.command = cmd;
    setText(cmd.getLabel());
    if (cmd.getIcon() != null) setImage(cmd.getIcon());
    if (cmd.getAccelerator() != null) setAccelerator(cmd.getAccelerator());
    setEnabled(cmd.isEnabled());
    cmd.bind(this);
  }

  /** The command changed: follow its enabled state. */
  void commandChanged(Command cmd) { setEnabled(cmd.isEnabled()); }

  public Command getCommand() { return command; }

  public void setCommand(Command cmd) { setCommand(cmd, true, true, true); }

  /** Run the command from now on, taking its text and icon when asked. */
  public void setCommand(Command cmd, boolean useText, boolean useIcon, boolean useEnabled)
  {
    if (command != null) command.unbind(this);
    this.command = cmd;
    if (cmd == null) return;
    cmd.bind(this);
    if (useText) setText(cmd.getLabel());
    if (useIcon) setImage(cmd.getIcon());
    if (useEnabled) setEnabled(cmd.isEnabled());
  }

  public String getStyleSelector() { return "menu-item"; }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mouseEntered(BMouseEvent e) { armed = true; repaint(); }
  public void mouseExited(BMouseEvent e) { armed = false; repaint(); }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    MenuItemTheme t = Theme.menuItem();
    BInsets in = t.getInsets();
    BFont f = t.getTextFont();
    double w = Math.ceil(f.width(getText()));
    BAccelerator a = getAccelerator();
    if (!a.isNull()) w += 20 + Math.ceil(t.getAcceleratorFont().width(a.encodeToString()));
    setPreferredSize(w + in.left() + in.right(), Math.max(Math.ceil(f.getHeight()), 16) + in.top() + in.bottom());
  }

  public void paint(Graphics g)
  {
    MenuItemTheme t = Theme.menuItem();
    boolean lit = armed && isEnabled();
    t.paintBackground(g, this, lit);
    paintImage(g);
    BInsets in = t.getInsets();
    BLabel.paintContent(g, t, this, null, getText(), t.getTextFont(),
                        lit ? t.getSelectionForeground() : t.getTextBrush(), isEnabled(),
                        in.left(), 0, getWidth() - in.left() - in.right(), getHeight(), BHalign.left, BValign.center);
    BAccelerator a = getAccelerator();
    if (!a.isNull())
      BLabel.paintContent(g, t, this, null, a.encodeToString(), t.getAcceleratorFont(),
                          lit ? t.getSelectionForeground() : t.getAcceleratorBrush(), isEnabled(),
                          in.left(), 0, getWidth() - in.left() - 4, getHeight(), BHalign.right, BValign.center);
  }

  /**
   * Paint the item's image in the left inset.
   */
  void paintImage(Graphics g)
  {
    BImage img = getImage();
    if (BLabel.hasImage(img))
      g.drawImage(isEnabled() ? img : img.getDisabledImage(), Theme.menuItem().getIconIndent(), Math.floor((getHeight() - img.getHeight()) / 2));
  }

  private Command command;
  boolean armed;
}
