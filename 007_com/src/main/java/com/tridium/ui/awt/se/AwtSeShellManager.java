package com.tridium.ui.awt.se;

import com.tridium.ui.NiagaraWbShell;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import java.awt.AWTEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.im.InputMethodRequests;
import java.io.File;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
 * AwtSeShellManager is Java SE implementation of AwtShellManager.
 * 
 */
public class AwtSeShellManager
  extends AwtShellManager
  implements DropTargetListener
{          

  public AwtSeShellManager(BWidget shell, ShellPeer peer)
  {    
    // super
    super(shell, peer);
    
    // enable keyboard focus traversal
    setFocusable(true);
    // Traversal keys are turned off so Tab and Shift+Tab reach widgets as key events instead of
    // moving AWT focus.
    setFocusTraversalKeysEnabled(false);

    // install input method support
    enableInputMethods(true);
    // enableEvents delivers these types to the processXxxEvent methods even with no listeners. The
    // wheel and input method overrides rely on that.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK       |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK  |
                 AWTEvent.MOUSE_WHEEL_EVENT_MASK   |
                 AWTEvent.KEY_EVENT_MASK           |
                 AWTEvent.INPUT_METHOD_EVENT_MASK  |
                 AWTEvent.FOCUS_EVENT_MASK);
    // Registers this manager for external drags. dragEnter narrows them to copying file lists.
    this.dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    this.methodManager = new InputMethodManager(this);
  }
   
  /**
   * Intercept java.awt.event.MouseWheelEvent to provide
   * BMouseWheelEvent support.
   */
  public void processMouseWheelEvent(MouseWheelEvent event)
  {
    // dispatch into the system
    wheel(event);              
    
    // Called after dispatch so registered AWT wheel listeners still get the event.
    super.processMouseWheelEvent(event);
  }
  
  
  /**
   * Fire the mouse wheel dispatch.
   */
  void wheel(MouseWheelEvent src)
  {
    // find widget under the mouse
    BWidget target = mouseManager.over();
    // With no widget under the mouse, the event goes nowhere in the widget tree.
    if (target == null) return;
    
    // fire event
    BMouseEvent event = mouseManager.fire(MouseWheelEvent.MOUSE_WHEEL, src, target);

    // traverse up widget tree as long as not consumed
    while (!event.isConsumed())
    {
      // not consumed, so go up one level in the parent hierarchy
      BComplex p = target.getParent();
      // Bubbling stops at the first parent that is not a widget, even if the event is unconsumed.
      if (!(p instanceof BWidget)) break;
      target = (BWidget)p;
      try
      {
        // A failing handler is logged and bubbling goes on to the next parent.
        target.fireMouseEvent(event);
      }
      catch(Throwable e) { e.printStackTrace(); }
    }
  }

  /**
   * Start a drag operation.  This is called from the mouse dispatch
   * thread handling a drag gesture - so the dragOperation instance
   * needs to be stored for the remaining drag events.
   */
  public void startDragOperation(BTransferWidget source, 
                                 BMouseEvent gestureEvent, 
                                 TransferContext context, 
                                 DragRenderer dragRenderer) 
  { 
    // dragOperation is shared by all shell managers, so a new drag replaces one in progress.
    dragOperation = new AwtSeDragOperation(this, source, gestureEvent, context, dragRenderer);
  } 

  /**
   * Called on a DropTarget when a drag enters.
   */   
  public void dragEnter(DropTargetDragEvent event)
  {                                   
    // check for java.util.List of java.io.File objects
    if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
    {                            
      // Only file lists are accepted, and only as copy.
      event.acceptDrag(DnDConstants.ACTION_COPY);
    }
    else
    {                 
      event.rejectDrag();        
    }                                                     
  }                                       
                                                                          
  /**
   * Called on a DropTarget to drag exits.
   */
  public void dragExit(DropTargetEvent event) { }                                 
   
  /**
   * Called on a DropTarget as source is dragged over.
   */
  public void dragOver(DropTargetDragEvent event) { }
                                                                                                                 

  /**
   * Called on a DropTarget if the action changes a drag.
   */
  public void dropActionChanged(DropTargetDragEvent event) { }

  /**
   * Called on a DropTarget if drag drop completed.
   */
  public void drop(DropTargetDropEvent event)
  {                                                                     
    boolean success = false;
    try
    {                                                        
      // verify target is a java List of java File objects
      if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        event.acceptDrop(DnDConstants.ACTION_COPY);                                
                                  
        // extract the File objects                       
        Transferable data = event.getTransferable();                 
        List list = (List)data.getTransferData(DataFlavor.javaFileListFlavor);
        // Only the first file is used. An empty list throws and is caught below.
        File file = (File)list.get(0);
                           
        // Other shells accept the drop but do nothing with the file.
        if (shell instanceof NiagaraWbShell) 
        {
          // convert to BOrd                          
          BOrd ord = BFileSystem.INSTANCE.localFileToOrd(file); 
          ((NiagaraWbShell)shell).hyperlink(ord);
        }     
        success = true;
      }
      else                      
      {
        event.rejectDrop();
      }                            
      
    }                                          
    catch(Exception e)
    {                                                         
      e.printStackTrace();         
    }                     
    // Reached on every path, including rejected drops and caught exceptions.
    event.dropComplete(success);                            
  }                                         
  
  /**
   * All InputMethodRequests get directed to our InputMethodManager
   */
  public InputMethodRequests getInputMethodRequests()
  {
    return methodManager;
  }
  

  /**
   * Handle an InputMethodEvent by passing it to the methodManager
   * before the default processing.
   *
   * @param event
   */
  public void processInputMethodEvent(InputMethodEvent event)
  {
    methodManager.process(event);
    super.processInputMethodEvent(event);
  }

  /////////////////////////////////////////////////////
  // Environmental Components
  ////////////////////////////////////////////////////////
  private DropTarget dropTarget;
  public final InputMethodManager methodManager;
  
}
