package com.tridium.ui.awt.me;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
 * AwtMeShellManager is Java ME implementation of AwtShellManager.
 * 
 */
public class AwtMeShellManager
  extends AwtShellManager
{               

  public AwtMeShellManager(BWidget shell, ShellPeer peer)
  {
    super(shell, peer);
  }

  /**
   * Always true so AWT focus traversal can reach this shell on ME. The SE manager instead calls
   * setFocusable(true) in its constructor.
   */
  public boolean isFocusTraversable() { return true; }

  /**
   * Drag operations are not supported on ME, so this does nothing.
   */
  public void startDragOperation(BTransferWidget source, 
                                 BMouseEvent gestureEvent, 
                                 TransferContext context, 
                                 DragRenderer dragRenderer) 
  { 
  } 

}
