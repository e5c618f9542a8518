// Stand-in for the host widget toolkit: a dialog window on a native dialog peer, with the standard option dialogs.
package javax.baja.ui;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

public class BDialog
  extends BWindow
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;

  public static final String TITLE_ERROR = "Error";
  public static final String TITLE_INFO = "Information";

  public static final BImage QUESTION_ICON = BImage.make("module://icons/x32/question.png");
  public static final BImage WARNING_ICON = BImage.make("module://icons/x32/warning.png");
  public static final BImage ERROR_ICON = BImage.make("module://icons/x32/error.png");
  public static final BImage INFO_ICON = BImage.make("module://icons/x32/info.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    this(UiEnv.get().makeDialogPeer(owner, title, modal), owner);
    this.title = title;
    setContent(content);
  }

  public BDialog(BWidget owner, String title, boolean modal)
  {
    this(UiEnv.get().makeDialogPeer(owner, title, modal), owner);
    this.title = title;
  }

  public BDialog(BWidget owner, String title)
  {
    this(owner, title, true);
  }

  /**
   * A dialog on the given peer.
   */
  protected BDialog(ShellPeer peer, BWidget owner)
  {
    super(peer);
    this.owner = owner;
  }

  public BDialog() {}

  public BWidget getOwner() { return owner; }

////////////////////////////////////////////////////////////////
// Default button
////////////////////////////////////////////////////////////////

  public BButton getDefaultButton() { return defaultButton; }

  public void setDefaultButton(BButton b)
  {
    if (defaultButton != null) defaultButton.setDefaultButton(false);
    defaultButton = b;
    if (b != null) b.setDefaultButton(true);
  }

  /**
   * Enter presses the default button.
   */
  public void handleEnter()
  {
    if (defaultButton != null && defaultButton.isVisible() && defaultButton.isEnabled())
      defaultButton.invokeAction();
  }

  /**
   * Escape acts as the window close box.
   */
  public void handleEscape()
  {
    fireWindowEvent(new BWindowEvent(BWindowEvent.WINDOW_CLOSING, this));
  }

////////////////////////////////////////////////////////////////
// Placement
////////////////////////////////////////////////////////////////

  /**
   * Size to the preferred size and center over the owner's window,
   * or the screen when there is no owner.
   */
  public void setBoundsCenteredOnOwner()
  {
    makePeer();
    setScreenSizeToPreferredSize();
    IRectGeom me = getScreenBounds();
    IRectGeom over = null;
    BWidgetShell shell = owner == null ? null : owner.getShell();
    if (shell instanceof BWindow) over = ((BWindow)shell).getScreenBounds();
    if (over == null || over.width() <= 0) over = UiEnv.get().getScreenBounds(owner);
    double x = over.x() + (over.width() - me.width()) / 2;
    double y = over.y() + (over.height() - me.height()) / 2;
    setScreenBounds(Math.max(0, x), Math.max(0, y), me.width(), me.height());
  }

  /**
   * Open at the given screen bounds.
   */
  public void open(double x, double y, double w, double h)
  {
    setScreenBounds(x, y, w, h);
    open();
  }

  /**
   * A dialog made with no owner gets its native peer when first opened or placed.
   */
  private void makePeer()
  {
    if (getShellPeer() == null) widgetSupport(UiEnv.get().makeShellManager(this, UiEnv.get().makeDialogPeer(owner, title, modal)));
  }

  public String getTitle() { return title; }

  public void setTitle(String title)
  {
    this.title = title;
    if (getShellPeer() instanceof java.awt.Dialog) ((java.awt.Dialog)getShellPeer()).setTitle(title);
  }

  public void setModal(boolean modal)
  {
    this.modal = modal;
    if (getShellPeer() instanceof java.awt.Dialog) ((java.awt.Dialog)getShellPeer()).setModal(modal);
  }

  public void setResizable(boolean resizable)
  {
    if (getShellPeer() instanceof java.awt.Dialog) ((java.awt.Dialog)getShellPeer()).setResizable(resizable);
  }

  public void open()
  {
    makePeer();
    if (!placed) { placed = true; setBoundsCenteredOnOwner(); }
    super.open();
  }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    makePeer();
    placed = true;
    super.setScreenBounds(x, y, w, h);
  }

////////////////////////////////////////////////////////////////
// Option dialogs
////////////////////////////////////////////////////////////////

  /**
   * Open a modal dialog around the content with the given buttons
   * (OK, CANCEL, YES, NO) and return the button pressed.
   */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    return open(owner, title, content, buttons, icon, (String)null);
  }

  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    return open(owner, title, content, buttons, null, (String)null);
  }

  static int open(BWidget owner, String title, Object content, int buttons, BImage icon, String details)
  {
    BWidget w = content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content));
    BOptionDialog dlg = new BOptionDialog(owner, title, w, buttons, icon, details);
    dlg.open();
    return dlg.getResult();
  }

  /** Open a dialog whose details show the throwable's trace. */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon, Throwable details)
  {
    StringWriter trace = new StringWriter();
    if (details != null) details.printStackTrace(new PrintWriter(trace));
    return open(owner, title, content, buttons, icon, details == null ? null : trace.toString());
  }

  public static int error(BWidget owner, Object msg) { return error(owner, TITLE_ERROR, msg); }

  public static int error(BWidget owner, String title, Object msg)
  {
    if (msg instanceof Throwable) return error(owner, title, ((Throwable)msg).toString(), (Throwable)msg);
    return open(owner, title, msg, OK, ERROR_ICON);
  }

  public static int error(BWidget owner, String title, Object msg, Throwable e)
  {
    StringWriter trace = new StringWriter();
    if (e != null) e.printStackTrace(new PrintWriter(trace));
    return open(owner, title, msg, OK, ERROR_ICON, e == null ? null : trace.toString());
  }

  public static int message(BWidget owner, Object msg) { return message(owner, TITLE_INFO, msg); }

  public static int message(BWidget owner, String title, Object msg)
  {
    return open(owner, title, msg, OK, INFO_ICON);
  }

  public static int info(BWidget owner, String title, Object msg) { return message(owner, title, msg); }
  public static int info(BWidget owner, Object msg) { return message(owner, msg); }

  public static int confirm(BWidget owner, Object msg) { return confirm(owner, null, msg); }

  public static int confirm(BWidget owner, String title, Object msg) { return confirm(owner, title, msg, YES_NO); }

  public static int confirm(BWidget owner, String title, Object msg, int buttons)
  {
    return open(owner, title, msg, buttons, QUESTION_ICON);
  }

  /**
   * Ask for one line of text; null when cancelled.
   */
  public static String prompt(BWidget owner, String msg, String value, int columns)
  {
    BTextField field = new BTextField(value, columns);
    if (open(owner, msg, field, OK_CANCEL, QUESTION_ICON) != OK) return null;
    return field.getText();
  }

  private BWidget owner;
  private BButton defaultButton;
  private boolean placed;
  private String title;
  private boolean modal = true;
}
