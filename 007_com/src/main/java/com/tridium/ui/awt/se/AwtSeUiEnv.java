/*
 * Supplies the Java SE version of the AWT UI environment, built on real AWT window features.
 * Screen insets come from the default Toolkit, and kiosk mode maximizes an undecorated frame.
 * Iconified and maximized states are read and set through the frame's extended-state bits. Rounded
 * windows, frames and dialogs get a round-rectangle shape that is rebuilt on every resize, and
 * popups may be made translucent. Wheel events become BMouseWheelEvents, and cursors are custom
 * images loaded from the bajaui module.
 */
package com.tridium.ui.awt.se;

import com.sun.awt.AWTUtilities;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.DialogPeer;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.WindowPeer;
import com.tridium.ui.awt.AwtFramePeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;
import com.tridium.ui.awt.AwtWindowPeer;
import com.tridium.ui.awt.NMouseCursor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.Shape;

import javax.baja.gx.BImage;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;

/**
 * AwtSeUiEnv is the Java SE implementation for AwtUiEnv.
 */
public class AwtSeUiEnv extends AwtUiEnv 
{

  public boolean isMicroEdition() { return false; }
  
///////////////////////////////////////////////////////////////////////////
// Kiosk
///////////////////////////////////////////////////////////////////////////

  /**
   * Return Toolkit.getDefaultToolkit().getScreenInsets(config).
   */
  protected Insets getScreenInsets(GraphicsConfiguration config)
  {
    return Toolkit.getDefaultToolkit().getScreenInsets(config);
  }

  public void setKiosk(BWidgetShell shell)
  {
    Frame frame = null;
    if (shell != null)
    {
      frame = (Frame)((ShellManager)shell.widgetSupport(null)).getShellPeer();
      frame.setUndecorated(true);
    }

    // Unlike ME, the window manager does the sizing through the extended state, so no explicit
    // bounds are set.
    if (frame != null) frame.setExtendedState(Frame.MAXIMIZED_BOTH);
  }

///////////////////////////////////////////////////////////////////////////
// States
///////////////////////////////////////////////////////////////////////////

  public boolean isIconified(Frame frame) 
  { 
    // ICONIFIED is a bit flag, so a frame that is both iconified and maximized still reports true.
    return (frame.getExtendedState() & Frame.ICONIFIED) != 0; 
  }
  
  public void setIconified(Frame frame, boolean f) 
  { 
    int cur = frame.getExtendedState();
    if (f) {
      // ORing keeps any maximize bits; for example, MAXIMIZED_BOTH | ICONIFIED returns to
      // MAXIMIZED_BOTH when restored.
      frame.setExtendedState(cur | Frame.ICONIFIED); 
    } else {
      frame.setExtendedState(cur & ~Frame.ICONIFIED);
    }
  }
  
  public boolean isMaximized(Frame frame) 
  { 
    // MAXIMIZED_BOTH is the union of MAXIMIZED_HORIZ and MAXIMIZED_VERT, so a frame maximized on
    // only one axis also counts as maximized.
    return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0; 
  }
  
  public void setMaximized(Frame frame, boolean f) 
  { 
    if (f) {
      // This replaces the whole state, which also clears ICONIFIED, unlike setIconified.
      frame.setExtendedState(Frame.MAXIMIZED_BOTH); 
    } else {
      // NORMAL is zero, so every state bit, including ICONIFIED, is cleared.
      frame.setExtendedState(Frame.NORMAL);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
    { return new AwtSeShellManager(shell, peer); }

  /**
   * Make a WindowPeer implementation with rounded corners
   */
  public final WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight)
  {
    Window window = ownerToWindow(owner);
    Window peer = null;
    // A Frame owner goes to the Frame constructor; any other owner uses the Window constructor.
    if (window instanceof Frame)
    {
      peer = new AwtWindowPeer((Frame)window);
    }
    else
    {
      peer = new AwtWindowPeer(window);
    }
    // The shape is set only from resize events, so it always matches the window's current size.
    makeRoundRectShape(peer, arcWidth, arcHeight);

    // peer is typed as Window, so it must be cast to hand it out as a WindowPeer.
    return (WindowPeer)peer;
  }                      

  /**
   * Make a Frame with rounded corners
   */
  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight)
  {
    AwtFramePeer fp = new AwtShapedFramePeer(title);
    makeRoundRectShape(fp, arcWidth, arcHeight);

    return fp;
  }                                               

  /**
   * Make a Dialog with rounded corners
   */
  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight)
  {
    Window w = ownerToWindow(owner);
    AwtShapedDialogPeer dp = null;
    if (w instanceof Dialog)
    {
      dp = new AwtShapedDialogPeer((Dialog)w, title, modal);
    }
    else if (w instanceof Frame)
    {
      dp = new AwtShapedDialogPeer((Frame)w, title, modal);
    }
    else
    {
      // An owner that is neither a Dialog nor a Frame falls back to the inherited defaultFrame as
      // the dialog's parent.
      dp = new AwtShapedDialogPeer(defaultFrame, title, modal);
    }                            
    
    if (null != dp)
    {
      makeRoundRectShape(dp, arcWidth, arcHeight);
      
    }
    return dp;
  }
  
  private void makeRoundRectShape(final Window window, final float arcWidth, final float arcHeight)
  {
    window.addComponentListener(
      new ComponentAdapter()                                    
      {                                           
        public void componentResized(ComponentEvent e) 
        {                                                          
          Shape shape = null;
          // Spans the whole window from its origin; arcWidth and arcHeight are the corner arc
          // diameters in pixels.
          shape = new RoundRectangle2D.Float(0, 0,
            window.getWidth(), window.getHeight(),
            arcWidth, arcHeight);
          // Uses the com.sun.awt.AWTUtilities helper to clip the native window to the shape.
          AWTUtilities.setWindowShape(window, shape);
          
          super.componentResized(e);
        }                                     
      });
  }

  /**
   * Set the opacity of a popup window if translucency is supported.
   */
  public void setPopupOpacity(BWidget popup, float opacity)
  {
    // Opacity is changed only when both per-pixel and uniform translucency are supported;
    // otherwise the call does nothing.
    if (AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.PERPIXEL_TRANSLUCENT) &&
        AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.TRANSLUCENT))
    {
      AWTUtilities.setWindowOpacity(ownerToWindow(popup), opacity);
    }
  }

  /**
   * Create a wheel event for the source AWT wheel event.
   * 
   * @param id Event id (BMouseEvent.MOUSE_WHEEL)
   * @param src Source AWT event
   * @param w Target widget
   * @param pt Target local coordinates for event
   * @return New BMouseEvent instance
   */
  public BMouseEvent makeMouseWheelEvent(int id, MouseEvent src, BWidget w, Point pt) 
  {
    // src must be a MouseWheelEvent, or this cast throws ClassCastException.
    MouseWheelEvent wheelSrc = (MouseWheelEvent)src;
    // Scroll type, amount and rotation are copied as is; a negative rotation means the wheel moved
    // away from the user.
    return new BMouseWheelEvent(id, w, 
        src.getWhen(), src.getModifiers(), pt.x, pt.y, src.getClickCount(), src.isPopupTrigger(), 
        wheelSrc.getScrollType(), wheelSrc.getScrollAmount(), wheelSrc.getWheelRotation());
  }

  public Component getOpposite(FocusEvent event) { return event.getOppositeComponent(); }

///////////////////////////////////////////////////////////////////////////
// Cursors
///////////////////////////////////////////////////////////////////////////

  protected MouseCursor toCursor(String name, int x, int y, int predefinedFallback)
  {
    String ord = "module://bajaui/com/tridium/ui/cursors/" + name + ".png";
    Image img = AwtEnv.peer(BImage.make(ord)).image();
    // x and y become the cursor hotspot within the image.
    java.awt.Point pt = new java.awt.Point(x, y);
    return new NMouseCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, pt, name));
  }    

///////////////////////////////////////////////////////////////////////////
// Clipboard
///////////////////////////////////////////////////////////////////////////
    
  public DataFlavor makeMarkDataFlavor() throws Exception
  {                   
    Class c = markTransferableClass;
    // The first call loads the class and caches it in the static field; later calls reuse it.
    if(c == null) markTransferableClass = c = loadClass("com.tridium.ui.awt.MarkTransferable");                          
    ClassLoader myClassLoader = c.getClassLoader();
    // Passing MarkTransferable's class loader lets DataFlavor resolve the Mark class named in the
    // MIME type through that loader.
    return new DataFlavor("application/x-java-jvm-local-objectref; class=javax.baja.space.Mark", "Local Mark", myClassLoader);
  }                                   

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // A missing class surfaces as an unchecked Error rather than a ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * One cache is shared by every instance of this environment.
   */
  static Class markTransferableClass;
  
}
