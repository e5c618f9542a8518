/*
 * Sets the life cycle of a drag and drop in progress. Subclasses take mouse and key events along
 * with the AwtShellManager they occur in, receive pulses, paint drag feedback, and end either with
 * cancel or with fireDrop. PopupCommand is an inner command bound to its enclosing operation; it
 * settles a drop whose action is chosen from a popup menu.
 */
package com.tridium.ui.awt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferConst;

/**
 * DragOperation is abstract life cycle of drag and drop.
 */
public abstract class DragOperation
  extends Object
  implements TransferConst
{

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  public abstract void paintDragEffect(AwtShellManager shell, Graphics g);
  public abstract void process(AwtShellManager shell, MouseEvent e);
  public abstract void pulse();
  public abstract void process(AwtShellManager shell, KeyEvent e);
  public abstract void cancel();
  public abstract void fireDrop(BTransferWidget target, int action);

////////////////////////////////////////////////////////////////
// PopupCommand
////////////////////////////////////////////////////////////////

  public class PopupCommand
    extends Command
  {
    public PopupCommand(BWidget owner, String text, int action)
    {
      super(owner, text);
      // The owner must be a BTransferWidget; the cast throws ClassCastException otherwise.
      this.target = (BTransferWidget)owner;
      this.action = action;
    }

    public CommandArtifact doInvoke()
    {
      // An action of zero or less cancels the drag; a positive action fires the drop on the target
      // with that action.
      if (action <= 0)
        dragOperation.cancel();
      else
        dragOperation.fireDrop(target, action);

      return null;
    }

    public void popupCanceled()
    {
      // Dismissing the popup without choosing an entry cancels the whole drag.
      dragOperation.cancel();
    }

    BTransferWidget target;
    int             action;
    /**
     * Captures the enclosing operation so that the command can end it.
     */
    final DragOperation dragOperation = DragOperation.this;
  }
}
