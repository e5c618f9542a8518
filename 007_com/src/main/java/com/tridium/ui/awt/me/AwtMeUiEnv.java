/*
 * Supplies the Java ME version of the AWT UI environment, where most window features have no
 * effect. Kiosk mode strips the frame's decorations and pins it to the screen bounds. Frame
 * states, focus opposites and mouse wheel events are not supported. Cursors always fall back to a
 * predefined AWT cursor. The class behind the mark clipboard flavor is loaded once and kept in a
 * static field.
 */
package com.tridium.ui.awt.me;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;
import com.tridium.ui.awt.NMouseCursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;

/**
 * AwtMeUiEnv is the Java ME implementation for AwtUiEnv.
 */
public class AwtMeUiEnv extends AwtUiEnv 
{

  public boolean isMicroEdition() { return true; }

///////////////////////////////////////////////////////////////////////////
// Kiosk
///////////////////////////////////////////////////////////////////////////

  /**
   * Return empty insets for ME.
   */
  protected Insets getScreenInsets(GraphicsConfiguration config)
  {
    return new Insets(0, 0, 0, 0);
  }

  public void setKiosk(BWidgetShell shell)
  {
    Frame frame = null;
    if (shell != null)
    {
      // Assumes the shell's widget support is a ShellManager whose peer is an AWT Frame; anything
      // else fails with ClassCastException.
      frame = (Frame)((ShellManager)shell.widgetSupport(null)).getShellPeer();
      // AWT only allows this while the frame is not displayable; otherwise Frame throws
      // IllegalComponentStateException.
      frame.setUndecorated(true);
    }

    // A null shell leaves frame null, so nothing is sized.
    if (frame == null) return;

    IRectGeom screen = getScreenBounds(shell);
    frame.setResizable(false);
    // Screen geometry is truncated to ints; fixing the bounds and disabling resizing stands in for
    // the maximize that ME lacks.
    frame.setBounds((int)screen.x(), (int)screen.y(), (int)screen.width(), (int)screen.height());
  }

///////////////////////////////////////////////////////////////////////////
// States
///////////////////////////////////////////////////////////////////////////

  public boolean isIconified(Frame frame) { return false; }
  public void setIconified(Frame frame, boolean f) { }

  public boolean isMaximized(Frame frame) { return false; }
  public void setMaximized(Frame frame, boolean f) { }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
    { return new AwtMeShellManager(shell, peer); }

  public BMouseEvent makeMouseWheelEvent(int id, MouseEvent src, BWidget w, Point pt) 
  {
    // Any caller that routes a wheel event here gets this exception, so wheel dispatch must not
    // happen on ME.
    throw new UnsupportedOperationException();
  }

  public Component getOpposite(FocusEvent event) { return null; }

///////////////////////////////////////////////////////////////////////////
// Cursors
///////////////////////////////////////////////////////////////////////////

  protected MouseCursor toCursor(String name, int x, int y, int predefinedFallback)
  {
    // The name and hotspot are ignored; only the predefined cursor id is used.
    return new NMouseCursor(Cursor.getPredefinedCursor(predefinedFallback));
  }

///////////////////////////////////////////////////////////////////////////
// Clipboard
///////////////////////////////////////////////////////////////////////////     
    
  public DataFlavor makeMarkDataFlavor()
  {                   
    Class c = markTransferableClass;
    // The array descriptor is loaded and then unwrapped by loadClass (arrayClass false), so c ends
    // up as the MarkTransferable class itself.
    if(c == null) { c = loadClass("[Lcom.tridium.ui.awt.MarkTransferable;", false); markTransferableClass = c; }          
    return new DataFlavor(c, "Local Mark");
  }                                   

  static Class loadClass(String name, boolean arrayClass)
  {
    try
    {
      Class c = Class.forName(name);
      // For "[Lcom.x.Foo;" this gives Foo; for a non-array name getComponentType returns null.
      if (!arrayClass) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an Error so callers need no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class markTransferableClass;
}
