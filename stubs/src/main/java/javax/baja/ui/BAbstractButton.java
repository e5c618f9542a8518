// Stand-in for the host widget toolkit: the base of push and toggle buttons: text, image, a command, mouse press tracking, an optional drop-down menu, painted through the button themes.
package javax.baja.ui;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public abstract class BAbstractButton
  extends BWidget
  implements BMenu.MenuCloseListener
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property buttonStyle = newProperty(0, BButtonStyle.normal, null);
  public static final Property background = newProperty(0, BBrush.NULL, null);
  /** Padding and font; the null values use the theme's. */
  public static final Property padding = newProperty(0, BInsets.NULL, null);
  public static final Property font = newProperty(0, BFont.NULL, null);

  public static final Topic actionPerformed = newTopic(0, null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BButtonStyle getButtonStyle() { return (BButtonStyle)get(buttonStyle); }
  public void setButtonStyle(BButtonStyle v) { set(buttonStyle, v, null); }
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }
  public BInsets getPadding() { return (BInsets)get(padding); }
  public void setPadding(BInsets v) { set(padding, v, null); }
  public BFont getFont() { return (BFont)get(font); }
  public void setFont(BFont v) { set(font, v, null); }

  public void fireActionPerformed(BWidgetEvent e) { fire(actionPerformed, e, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);

  protected BAbstractButton() { setFocusTraversable(true); }

  protected BAbstractButton(Command cmd, boolean useCommandText, boolean updateCommandText)
  {
    this();
    setCommand(cmd, useCommandText, updateCommandText);
  }

  /**
   * A toolbar style button for the command: a toggle button for a ToggleCommand.
   */
  /** A button for the command: a toggle button for a ToggleCommand. */
  public static BAbstractButton make(Command cmd, boolean useCommandText, boolean updateCommandText)
  {
    return cmd instanceof ToggleCommand ? (BAbstractButton)new BToggleButton((ToggleCommand)cmd) : new BButton(cmd, useCommandText, updateCommandText);
  }

  public static BAbstractButton make(Command cmd)
  {
    BAbstractButton b = cmd instanceof ToggleCommand ? (BAbstractButton)new BToggleButton((ToggleCommand)cmd) : new BButton(cmd);
    b.setButtonStyle(BButtonStyle.toolBar);
    if (!BLabel.hasImage(b.getImage()) && cmd.getIcon() != null) b.setImage(cmd.getIcon());
    if (BLabel.hasImage(b.getImage())) b.setText("");
    return b;
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  public Command getCommand() { return command; }

  /**
   * Bind the command: the button shows its label (when useCommandText)
   * and icon and follows its enabled state; updateCommandText copies
   * this button's own text, when it has one, to the command.
   */
  public void setCommand(Command cmd) { setCommand(cmd, useCommandText, false); }

  public void setCommand(Command cmd, boolean useCommandText, boolean updateCommandText)
  {
    if (command != null) command.unbind(this);
    command = cmd;
    this.useCommandText = useCommandText;
    if (cmd == null) return;
    if (updateCommandText && getText().length() > 0) cmd.setLabel(getText());
    cmd.bind(this);
    if (cmd.getIcon() != null && !BLabel.hasImage(getImage())) setImage(cmd.getIcon());
    commandChanged(cmd);
  }

  void commandChanged(Command cmd)
  {
    if (useCommandText) setText(cmd.getLabel());
    // a command that works out its state from a view not loaded yet leaves the button as it is
    try { setEnabled(cmd.isEnabled()); } catch (RuntimeException e) { }
    repaint();
  }

  /**
   * Press the button: invoke its command, then fire actionPerformed.
   */
  public void invokeAction() { invokeAction(null); }

  void invokeAction(BInputEvent e)
  {
    if (!isEnabled()) return;
    if (command != null) command.invoke(new CommandEvent(this, e));
    fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

////////////////////////////////////////////////////////////////
// Menu
////////////////////////////////////////////////////////////////

  public interface MenuController
  {
    /**
     * True when the menu has its own arrow part at the right of the button.
     */
    public boolean isMenuDistinct();

    public BMenu getMenu(BAbstractButton button);
  }

  public MenuController getMenuController() { return menuController; }
  public void setMenuController(MenuController c) { menuController = c; relayout(); }

  public boolean isPressed() { return pressed; }
  public boolean isMouseOver() { return mouseOver; }
  public boolean isMenuPressed() { return menuPressed; }

  boolean inMenuPart(double x)
  {
    if (menuController == null) return false;
    if (!menuController.isMenuDistinct()) return true;
    return x >= getWidth() - buttonTheme().getMenuWidth();
  }

  void openMenu()
  {
    BMenu menu = menuController.getMenu(this);
    if (menu == null) return;
    menuPressed = true;
    repaint();
    menu.open(this, 0, getHeight());
  }

  public void menuClosed(BMenu menu)
  {
    menuPressed = false;
    repaint();
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e)
  {
    if (!isEnabled()) return;
    if (inMenuPart(e.getX())) { openMenu(); return; }
    pressed = true;
    repaint();
  }

  public void mouseReleased(BMouseEvent e)
  {
    if (!pressed) return;
    pressed = false;
    repaint();
    if (mouseOver && contains(e.getX(), e.getY())) invokeAction(e);
  }

  public void mouseEntered(BMouseEvent e) { mouseOver = true; repaint(); }
  public void mouseExited(BMouseEvent e) { mouseOver = false; repaint(); }

  /**
   * Space presses a focused button.
   */
  public void keyPressed(BKeyEvent e)
  {
    if (e.getKeyCode() == BKeyEvent.VK_SPACE) { e.consume(); invokeAction(e); }
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  AbstractButtonTheme buttonTheme() { return Theme.button(); }

  public String getStyleSelector() { return "button"; }

  BFont textFont() { return getFont().isNull() ? buttonTheme().getTextFont() : getFont(); }

  IInsets padding(AbstractButtonTheme t) { return getPadding().isNull() ? t.getPadding(this) : getPadding(); }

  public void computePreferredSize()
  {
    AbstractButtonTheme t = buttonTheme();
    IInsets pad = padding(t);
    double w = BLabel.contentWidth(getImage(), getText(), textFont()) + pad.left() + pad.right();
    double h = BLabel.contentHeight(getImage(), textFont()) + pad.top() + pad.bottom();
    if (menuController != null) w += t.getMenuWidth();
    setPreferredSize(w, h);
  }

  public void paint(Graphics g)
  {
    AbstractButtonTheme t = buttonTheme();
    t.paintBackground(g, this);
    IInsets pad = padding(t);
    IPoint off = t.getLabelOffset(this);
    double w = getWidth() - (menuController != null && menuController.isMenuDistinct() ? t.getMenuWidth() : 0);
    paintLabel(g, t, pad.left() + off.x(), pad.top() + off.y(),
               w - pad.left() - pad.right(), getHeight() - pad.top() - pad.bottom());
  }

  void paintLabel(Graphics g, AbstractButtonTheme t, double x, double y, double w, double h)
  {
    BLabel.paintContent(g, t, this, getImage(), getText(), textFont(), t.getTextBrush(), isEnabled(),
                        x, y, w, h, labelHalign(), BValign.center);
  }

  BHalign labelHalign() { return BHalign.center; }

  private Command command;
  private boolean useCommandText = true;
  private MenuController menuController;
  boolean pressed, mouseOver, menuPressed;
}
