/*
 * Picks one UI environment per VM from the operating system name and a system property, and keeps
 * it for later calls. Subclasses build the platform peers: shells, frames, dialogs, windows,
 * popups, cursors, clipboard and file choosers. Each instance reads keyboard, mouse and
 * touchscreen flags from system properties when it is built. The on-screen keyboard dialog edits a
 * copy of the text and writes it back only when the user confirms.
 */
package com.tridium.ui;

import javax.baja.gx.BInsets;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.TextController;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * Base class of environment for controlling UI peer abstractions.
 * Use get method to obtain the implementation for the current VM.
 */
public abstract class UiEnv 
{
//////////////////////////////////////////////////////
// Singleton
//////////////////////////////////////////////////////

  /**
   * Get the environment for creating the peers of all the
   * UI classes.
   */
  public static UiEnv get()
  {
    // The environment is built on the first call and stored in env, so later calls return the same
    // object without checking the platform again.
    if (env == null)
    {
      try 
      {
        // On QNX the niagara.ui.env property picks between two named environments, and any other
        // value, including unset since the default is empty, gives NullUiEnv; every other
        // operating system loads the AWT SE environment from the bajaui module.
        if(System.getProperty("os.name", "").equals("QNX"))
        {
          if (System.getProperty("niagara.ui.env", "").equals("AwtMeUiEnv"))
            env = (UiEnv)Sys.newInstance("bajaui", "com.tridium.ui.awt.me.AwtMeUiEnv");
          else if (System.getProperty("niagara.ui.env", "").equals("PwtUiEnv"))
            env = (UiEnv)Sys.newInstance("pwt", "com.tridium.pwt.ui.PwtUiEnv");
          else
            env = new NullUiEnv();
        }
        else
        {
          env = (UiEnv)Sys.newInstance("bajaui", "com.tridium.ui.awt.se.AwtSeUiEnv");
        }
      }
      catch (Throwable e) 
      { 
        // A failure to load, create or cast the chosen class is printed and replaced by NullUiEnv
        // rather than passed to the caller.
        e.printStackTrace();
        env = new NullUiEnv();
      }
    }
    return env;
  }

  private static UiEnv env;
    
//////////////////////////////////////////////////////
// UI
////////////////////////////////////////////////////// 

  /**
   * True if the environment is a micro edition.
   */
  public abstract boolean isMicroEdition();

  public static Object               appLock        = new Object();
  public static BWidgetApplication   app            = null;  

  /**
   * The three flags start from the system properties read in the instance initializer below, and
   * the setters can change them later for this environment only.
   */
  public boolean hasKeyboard()
  {
    return hasKeyboard;
  }

  public boolean hasMouse()
  {
    return hasMouse;
  }

  public boolean hasTouchscreen()
  {
    return hasTouchscreen;
  }

  public void setHasKeyboard(boolean v)
  {
    hasKeyboard = v;
  }

  public void setHasMouse(boolean v)
  {
    hasMouse = v;
  }

  public void setHasTouchscreen(boolean v)
  {
    hasTouchscreen = v;
  }

  /**
   * Open a modal dialog with an on-screen keyboard to enter
   * input for the editor.
   * @see #hasKeyboard()
   */
  public void input(BTextEditor editor)
  {
    input(editor,null);
  }

  /**
   * Open a modal dialog with an on-screen keyboard using the
   * given layout to enter input for the editor.
   * @see #hasKeyboard()
   */
  public void input(BTextEditor editor, KeyboardLayout layout)
  {
    // The dialog edits a working copy, so cancelling leaves the caller's editor untouched.
    final BTextEditor working;
    BWidget pane;
    if (editor instanceof BTextField)
    {
      BTextField f = (BTextField)editor;
      // A single-line field is copied with its text and visible column count, and a password
      // renderer is copied too so typed input stays masked in the dialog.
      BTextField w = new BTextField(f.getText(), f.getVisibleColumns());
      if (editor.getRenderer() instanceof PasswordRenderer)
        w.setRenderer(new PasswordRenderer());
      working = w;
      pane = working;
    }
    else
    {
      // Any other editor is copied into a new BTextEditor, wrapped in a pane that sets its visible
      // size.
      working = new BTextEditor(editor.getText(), true);
      pane = new BTextEditorPane(working, 4, 80);
    }
    // This controller overrides mouseReleased with an empty method, so releasing the mouse in the
    // working copy does nothing.
    working.setController(new TextController() 
      { public final void mouseReleased(BMouseEvent event) {} });

    // The keyboard is bound to the working copy, so on-screen key presses change only that copy.
    BKeyboard keyboard = new BKeyboard(working, layout);
    BGridPane tools = new BGridPane();
    tools.setColumnCount(1);
    tools.add("editor", pane);

    BEdgePane edge = new BEdgePane();
    BBorderPane t = new BBorderPane(tools, BInsets.make(0, 0, 5, 0));
    edge.setTop(t);
    edge.setCenter(keyboard);
    BBorderPane pane2 = new BBorderPane(edge, BInsets.make(10));
    
    // The dialog is opened with the original editor as owner, and its result says which button
    // closed it.
    int r = BDialog.open(editor, "Text Input", pane2, BDialog.OK_CANCEL);
    // Any result other than OK, such as Cancel or closing the window, returns without changing the
    // editor.
    if (r != BDialog.OK) return;
    
    editor.setText(working.getText());
  }

  public abstract void setKiosk(BWidgetShell shell);
  public abstract IRectGeom getScreenBounds(BWidget widget);
  public abstract IRectGeom getScreenBounds(double x, double y);
  public abstract Insets getWindowInsets(BWindow window);

  public abstract ShellManager makeShellManager(BWidgetShell shell);
  public abstract ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer);
  public abstract FramePeer makeFramePeer(String title);
  public abstract DialogPeer makeDialogPeer(BWidget widget, String owner, boolean modal);
  public abstract WindowPeer makeWindowPeer(BWidget window);

  public abstract WindowPeer makeRoundedWindowPeer(BWidget window, float arcWidth, float arcHeight );
  public abstract FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight );
  public abstract DialogPeer makeRoundedDialogPeer(BWidget widget, String owner, boolean modal, float arcWidth, float arcHeight );

  /**
   * These codes are the values passed to makeCursor, and each environment maps them to its own
   * platform cursor.
   */
  public static final int CURSOR_DEFAULT     = 0;
  public static final int CURSOR_CROSSHAIR   = 1;
  public static final int CURSOR_HAND        = 2;
  public static final int CURSOR_MOVE        = 3;
  public static final int CURSOR_TEXT        = 4;
  public static final int CURSOR_WAIT        = 5;
  public static final int CURSOR_E_RESIZE    = 6;
  public static final int CURSOR_W_RESIZE    = 7;
  public static final int CURSOR_N_RESIZE    = 8;
  public static final int CURSOR_S_RESIZE    = 9;
  public static final int CURSOR_NE_RESIZE   = 10;
  public static final int CURSOR_NW_RESIZE   = 11;
  public static final int CURSOR_SE_RESIZE   = 12;
  public static final int CURSOR_SW_RESIZE   = 13;
  public static final int CURSOR_GRAB_HAND   = 14;
  public static final int CURSOR_OPEN_HAND   = 15;
  public static final int CURSOR_DO_NOT_ENTER = 16;
  public static final int CURSOR_STACK        = 17;
  public static final int CURSOR_DROP_LEFT    = 18;
  public static final int CURSOR_DROP_RIGHT   = 19;
  public static final int CURSOR_DROP_TOP     = 20;
  public static final int CURSOR_DROP_BOTTOM  = 21;
  public static final int CURSOR_DROPPER      = 22;
  public static final int CURSOR_LINK_LEFT    = 23;
  public static final int CURSOR_LINK_RIGHT   = 24;
  public static final int CURSOR_MAGNIFY      = 25;

  public abstract MouseCursor makeCursor(int cursor);

  public abstract void invokeLater(Runnable runnable);

  /**
   * Each environment supplies its own clipboard through makeDefaultClipboardManager, moving data
   * in TransferEnvelope form.
   */
  public abstract interface ClipboardManager
  {
    TransferEnvelope getContents();
    void setContents(TransferEnvelope envelope);
  }
  
  public abstract ClipboardManager makeDefaultClipboardManager();

  public abstract boolean isPopupOpen(BWidget popup);

  public abstract void openPopup(BWidget source, BWidget popup, double x, double y);
  public abstract void openPopup(BWidget source, BWidget popup, double x, double y, double width, double height);
  public abstract void closePopup(BWidget popup);
  public abstract void setPopupOpacity(BWidget popup, float opacity);

  public abstract void openBubbleHelp(BWidget owner, double x, double y, String tip);
  public abstract void updateBubbleHelp(BWidget owner, double x, double y, String tip);
  public abstract void closeBubbleHelp();

  public abstract BFileChooser makeOpenFileChooser(BWidget parent);
  public abstract BFileChooser makeSaveFileChooser(BWidget parent);
  public abstract BDirectoryChooser makeDirectoryChooser(BWidget parent);



  private boolean hasKeyboard;
  private boolean hasMouse;
  private boolean hasTouchscreen;

  {
    // Boolean parses the text case-insensitively, so any value other than "true" is false; by
    // default keyboard and mouse are on and touchscreen is off.
    hasKeyboard = new Boolean(System.getProperty("bajaui.hasKeyboard", "true")).booleanValue();
    hasMouse = new Boolean(System.getProperty("bajaui.hasMouse", "true")).booleanValue();
    hasTouchscreen = new Boolean(System.getProperty("bajaui.hasTouchscreen", "false")).booleanValue();
  }
}
