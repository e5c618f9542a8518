/*
 * A workbench shell hosted in an AWT dialog whose owner is the frame of the owning widget's shell.
 * The constructor builds the private WbDialogPeer, gives it a back-reference to this shell and
 * installs the content pane. open loads the ord, records the dialog in a static list and shows the
 * window. Closing from the window's close box first asks confirmHyperlink, while close() does not
 * ask. Both paths remove the dialog from the list, dispose the window and shut down the shell.
 * getDialogsForOwner lets an owner shell find its open dialogs through that list.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtDialogPeer;
import com.tridium.ui.awt.AwtUiEnv;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.BPoint;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

/**
 * BNiagaraWbDialog defines the interface for 
 * a Workbench dialog.  With workbench dialogs,
 * there is a single Window and its content is
 * a shell like a frame or an applet.
 *
 */
public final class BNiagaraWbDialog
  extends BNiagaraWbShell
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////// 

  /**
   * Default constructor is not supported.
   */
  public BNiagaraWbDialog()
  {
    // The no-argument form is unusable: it calls super with nulls only to reach the throw.
    super(null, null);
    throw new IllegalStateException();
  }
  
  /**
   * Constructor.
   */
  public BNiagaraWbDialog(Type profileType, BWidget owner, BOrd ord, String title, BPoint position, BSize size, boolean modal)
  {
    // The peer is created here and handed to the superclass, which is why newShellPeer returns
    // null.
    super(profileType,
          new WbDialogPeer(owner, title, ord, position, size, modal));

    // The peer needs this back-reference before doClose can remove the dialog or ask
    // confirmHyperlink.
    getDialogPeer().setNiagaraWbDialog(this);
    setContent(pane);
  }

//////////////////////////////////////////////////////////////////////////
// BNiagaraWbShell
////////////////////////////////////////////////////////////////////////// 
  
  void doShowStatus(String msg)
  {
    pane.showStatus(msg);
  }
  
  public ShellPeer newShellPeer() { return null; }
  
//////////////////////////////////////////////////////////////////////////
// BNiagaraWbDialog
////////////////////////////////////////////////////////////////////////// 

  /**
   * Open the dialog.
   */
  public void open()
  {
    // The ord is hyperlinked before the dialog is listed and shown, so content loading starts
    // before the window opens.
    hyperlink(getOrd());
    // The list is shared by all dialogs and is also read by getDialogsForOwner and changed by
    // doClose, so each access locks on it.
    synchronized(openDialogs) { openDialogs.add(this); }         
    getDialogPeer().open();
  }

  /**
   * Close the dialog.
   */
  public void close()
  {
    // Passing false skips the confirmHyperlink check that the window close box applies.
    getDialogPeer().doClose(false);
  }
  
  /**
   * Return the ord for this instance.
   */
  public BOrd getOrd() { return getDialogPeer().ord; }

  /**
   * Return the title for this instance.
   */
  public String getTitle() { return getDialogPeer().title; }
  
  /**
   * Get the implementation AWT peer.
   */     
  private WbDialogPeer getDialogPeer() 
  { 
    // The peer is reached through the shell manager's peer and cast to WbDialogPeer.
    return (WbDialogPeer)((ShellManager)widgetSupport(null)).getShellPeer();
  }  
  
  /**
   * Get the dialogs based on the specified owner.
   */
  static BNiagaraWbDialog[] getDialogsForOwner(final BNiagaraWbShell ownerShell)
  {
    // Dialogs are matched by identity of the shell recorded from their owner widget.
    synchronized(openDialogs)
    {
      Array dlgArray = openDialogs.filter(new IFilter()
      {
        public boolean accept(Object obj)
        {
          BNiagaraWbDialog d = (BNiagaraWbDialog)obj;
          return d.getDialogPeer().ownerShell == ownerShell;
        }
      });
      
      // The cast relies on the Array having been created with BNiagaraWbDialog.class as its
      // element type.
      return (BNiagaraWbDialog[])dlgArray.trim();
    }
  }
  
  private static final Array openDialogs = new Array(BNiagaraWbDialog.class);
  
//////////////////////////////////////////////////////////////////////////
// WbDialogPeer
//////////////////////////////////////////////////////////////////////////
  
  /**
   * WbDialogPeer is the implementation AWT dialog.
   */
  private static class WbDialogPeer
    extends AwtDialogPeer
  {
    private WbDialogPeer(BWidget owner, String title, BOrd ord, BPoint position, BSize size, boolean modal)
    {  
      super(ownerToFrame(owner), title, modal);
      // Window events must be enabled for processWindowEvent to see the close request.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      this.title = title;
      this.ord = ord;
      // Recorded so getDialogsForOwner can match this dialog to the shell that owns it.
      ownerShell = BWbShell.getWbShell(owner);      
      // Position and size are truncated to whole pixels. For example, x = 100.7 becomes 100.
      setBounds((int)position.x(), (int)position.y(), (int)size.width(), (int)size.height());
      setModal(modal);
    }

    public void processWindowEvent(WindowEvent event)
    {
      switch (event.getID())
      {
        // Only the closing request is handled. Other window events are consumed here without being
        // passed to the superclass.
        case WindowEvent.WINDOW_CLOSING: doClose(true);
                                         break;
      }
    }

    private void doClose(boolean check)
    {  
      if (check)
      {
        // If the shell refuses the hyperlink check, the close is abandoned and the dialog stays
        // open and listed.
        if (!wbDlg.confirmHyperlink())
          return;
      }
        
      synchronized(BNiagaraWbDialog.openDialogs) 
      { 
        BNiagaraWbDialog.openDialogs.remove(wbDlg);
      }  
      
      // The dialog is removed from the list first, then the window is closed and disposed, and
      // finally the shell is shut down.
      close();
      dispose();
      wbDlg.shutdownShell();      
    }
    
    public void installShellManager(ShellManager shellManager)
    {
      super.installShellManager(shellManager);
      // The shell manager fills the whole dialog through the center of a BorderLayout.
      setLayout(new BorderLayout());
      add("Center", (Component)shellManager);
    }

    /**
     * Convert a widget owner into an AWT Frame.
     */
    private static Frame ownerToFrame(BWidget owner)
    {
      // A null owner, or an owner whose components have no Frame ancestor, falls back to the
      // environment's default frame.
      if (owner != null)
      {
        BWbShell shell = BWbShell.getWbShell(owner);
        Frame f = findFrame((Container)shell.widgetSupport(null));
        if (f != null) return f;
      }
      return ((AwtUiEnv)AwtUiEnv.get()).defaultFrame;
    }

    /**
     * Walk up the component parents looking for 
     * a frame.
     */
    private static Frame findFrame(Container c)
    {
      // The walk up the parent chain stops at the first Frame, or returns null at the top.
      if (c == null) return null;
      if (c instanceof Frame) return (Frame)c;
      return findFrame(c.getParent());
    }
    
    private void setNiagaraWbDialog(BNiagaraWbDialog wbDlg)
    {
      this.wbDlg = wbDlg;
    }
    
    private String title;
    private BOrd ord;
    private BNiagaraWbDialog wbDlg;
    private BWbShell ownerShell;
  }
  
//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 
  
  // Reflection
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbDialog.class); 
}
