/*
 * Provides a UiEnv for running without any user interface. It reports itself as micro edition, and
 * nearly every window, popup, chooser and event-queue call throws a new
 * UnsupportedOperationException made by err(). makeCursor returns a cursor, and
 * makeDefaultClipboardManager returns a manager whose get and set calls throw. Callers must check
 * for this before relying on UI calls.
 */
package com.tridium.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * NullUiEnv is a UiEnv which supports no user
 * interface operations.
 */
public class NullUiEnv
  extends UiEnv
{
  public boolean isMicroEdition() { return true; }
  public IRectGeom getScreenBounds(BWidget w) { throw err(); }
  public IRectGeom getScreenBounds(double x, double y)  { throw err(); }
  public Insets getWindowInsets(BWindow window) { throw err(); }
  public void setKiosk(BWidgetShell shell) { throw err(); }
  public ShellManager makeShellManager(BWidgetShell shell) { throw err(); }
  public ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer) { throw err(); }
  public FramePeer makeFramePeer(String title) { throw err(); }
  public DialogPeer makeDialogPeer(BWidget owner, String title, boolean modal) { throw err(); }
  public WindowPeer makeWindowPeer(BWidget owner) { throw err(); }
  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight) { throw err(); }
  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight) { throw err(); }
  public WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight) { throw err(); }
  /**
   * Cursor creation succeeds for any id, giving a fresh anonymous MouseCursor with no behaviour,
   * so code that sets cursors does not fail.
   */
  public MouseCursor makeCursor(int id) { return new MouseCursor() {}; }
  public void invokeLater(Runnable event) { throw err(); }
  public boolean isPopupOpen(BWidget popup) { throw err(); }
  public void openPopup(BWidget popup, BWidget owner, double x, double y) { throw err(); }
  public void openPopup(BWidget popup, BWidget owner, double x, double y, double fixedWidth, double fixedHeight) { throw err(); }
  public void closePopup(BWidget popup) { throw err(); }
  public void setPopupOpacity(BWidget popup, float v) { throw err(); }
  public void openBubbleHelp(BWidget owner, double x, double y, String text) { throw err(); }
  public void updateBubbleHelp(BWidget owner, double x, double y, String text) { throw err(); }
  public void closeBubbleHelp() { throw err(); }
  public BFileChooser makeOpenFileChooser(BWidget owner) { throw err(); }
  public BFileChooser makeSaveFileChooser(BWidget owner) { throw err(); }
  public BDirectoryChooser makeDirectoryChooser(BWidget owner) { throw err(); }
  public UiEnv.ClipboardManager makeDefaultClipboardManager()
  {
    // Creating the manager succeeds; failure comes only when contents are read or written.
    return new ClipboardManager()
    {
      public final TransferEnvelope getContents() { throw err(); }
      public final void setContents(TransferEnvelope e) { throw err(); }
    };
  }

  /**
   * Returns instead of throwing so callers write throw err(); each call gives a new exception with
   * no message.
   */
  public static UnsupportedOperationException err()
  {
    return new UnsupportedOperationException();
  }
}
