/*
 * A workbench shell shown in a top-level AWT frame. newShellPeer creates the WbFramePeer and
 * stores it in frame, which the constructor then uses to apply the profile's title and icon. close
 * first closes every dialog owned by this shell, saves the maximized state and bounds, disposes
 * the window and shuts down the shell, so getFrameBounds still answers after the peer is gone. The
 * window's close box is routed through the shell's close command except in kiosk mode.
 */
package com.tridium.workbench.shell;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtFramePeer;
import com.tridium.ui.awt.AwtUiEnv;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.baja.sys.Sys;
import javax.baja.workbench.BWbProfile;

/**
 * BNiagaraWbFrame is the wrapper which contains
 * the content for the window frame shell.
 *
 */
public class BNiagaraWbFrame
  extends BNiagaraWbShell
{

//////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////// 

  /**
   * Default constructor is not supported.
   */
  public BNiagaraWbFrame()
  {
    // The no-argument form calls super with null only to reach the throw.
    super(null);
    throw new IllegalStateException();
  }
  
  /**
   * Constructor.
   */
  public BNiagaraWbFrame(javax.baja.sys.Type profileType)
  {
    super(profileType);

    // This expects frame to have been assigned by newShellPeer during the superclass construction.
    frame.updateFromProfile(getProfile());
    setContent(pane);
  }

//////////////////////////////////////////////////////////////////////////
// BNiagaraWbShell
////////////////////////////////////////////////////////////////////////// 
  
  void doShowStatus(String msg)
  {
    pane.showStatus(msg);
  }
  
  public ShellPeer newShellPeer()
  {
    frame = new WbFramePeer(this);
    return frame;
  }
  
  /**
   * Open the frame.
   */
  public void open()  
  {
    frame.open();
    // The shell is initialized only after the peer window has been opened.
    initShell();
  }
  
  /**
   * Close the frame.
   */
  public void close()
  { 
    // Owned dialogs are closed through close(), which skips their confirmHyperlink check.
    BNiagaraWbDialog[] dlgs = BNiagaraWbDialog.getDialogsForOwner(this);
    for(int i=0; i<dlgs.length; ++i) dlgs[i].close();
    
    // The state is captured before the peer is disposed and frame is cleared below.
    maximized = ((AwtUiEnv)AwtUiEnv.get()).isMaximized(frame);
    closeBounds = frame.getBounds();
    frame.close();
    frame.dispose();
    frame = null;
    
    shutdownShell();
  }

  public boolean getMaximized() { return maximized; }
  /**
   * Before close, closeBounds is null and the live bounds are read. After close, frame is null and
   * the saved bounds are returned.
   */
  public Rectangle getFrameBounds()
  { 
    if (closeBounds != null) return closeBounds; 
    return frame.getBounds();
  }
  
  /**
   * WbFramePeer is the implementation AWT frame.
   */
  static class WbFramePeer
    extends AwtFramePeer
  {    
    WbFramePeer(BNiagaraWbFrame outer)
    {
      // The placeholder title is replaced once updateFromProfile runs.
      super("???");
      this.outer = outer;
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    
    void updateFromProfile(BWbProfile profile)
    {
      setTitle(profile.getFrameTitle());      
      // Any failure while loading or converting the icon is ignored, so the frame keeps whatever
      // icon it already had.
      try
      {                                 
        Image awtImage = AwtEnv.peer(profile.getFrameIcon().sync()).image();
        setIconImage(awtImage);
      }
      catch(Exception e) {}
    }
    
    public void installShellManager(ShellManager shellManager)
    {
      super.installShellManager(shellManager);
      setLayout(new BorderLayout());
      add("Center", (Component)shellManager);
    }
    
    public void processWindowEvent(WindowEvent event)
    {
      // In kiosk mode the close box does nothing, and events other than closing are ignored.
      if ((event.getID() != WindowEvent.WINDOW_CLOSING) || WbMain.isKiosk()) return;
      // The close request goes through the close command, not directly through close().
      outer.commands.close.invoke();
    }
    
    private final BNiagaraWbFrame outer;
  }
  
//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 

  // Reflection
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BNiagaraWbFrame.class);

  WbFramePeer frame;
  Rectangle closeBounds;
  boolean maximized = false;
}
