package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.DragOperation;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.util.UiLexicon;

/**
 * Drag and drop across AWT shell managers on SE. It follows the mouse in the coordinates of the
 * manager under it and fires enter, exit and over on transfer widgets. The drop happens on
 * release.
 */
public class AwtSeDragOperation
  extends DragOperation
{

  public AwtSeDragOperation(AwtShellManager manager, 
                            BTransferWidget source, 
                            BMouseEvent gestureEvent, 
                            TransferContext context, 
                            DragRenderer dragRenderer) 
  {
    this.dragManager = manager;
    this.curManager  = manager;
    // lastx/lasty start at the same point as mx/my, so the first dirty repaint covers only the
    // start position.
    this.mx = this.lastx = manager.mouseManager.lastX();
    this.my = this.lasty = manager.mouseManager.lastY();
    this.source        = source;
    this.gestureEvent  = gestureEvent;
    this.context       = context;
    this.dragRenderer  = dragRenderer;
    // 16 is the same copy value the copy popup command carries. 32 is move.
    this.actions       = 16; // copy
    // Runs a first drop-zone check so the cursor and target are right before any motion arrives.
    updateMouse(mx, my, false);
  }

  /**
   * Paint the drag effect on the specified shell manager
   * if that manager is the current manager.
   */
  public void paintDragEffect(AwtShellManager manager, Graphics g)
  {
    // drag effect only applies to current manager
    if (manager != curManager) return;
    
    // save the graphics
    g.push();
    try
    {
      // get the effect rect
      RectGeom effect = dragRenderer.getDragEffectRectGeom();

      // translate and clip the graphics
      g.translate(mx, my);
      // The effect rect is relative to the mouse. After the translate, the clip lands at
      // mx+effect.x, my+effect.y.
      g.clip(effect.x, effect.y, effect.width, effect.height);

      // now let the drag renderer paint the effect
      dragRenderer.paintDragEffect(g);
    }
    finally
    {
      // restore the graphics
      g.pop();
    }
  }
  
  /**
   * Process a mouse event.
   */
  public void process(AwtShellManager manager, MouseEvent event)
  {
    // shell coordinates
    int x = event.getX();
    int y = event.getY();
    
    // enter mouse manager
    if (event.getID() == MouseEvent.MOUSE_ENTERED)
    {
      curManager = manager;
      updateMouse(x, y, false);
    }
    
    // exit mouse manager
    else if (event.getID() == MouseEvent.MOUSE_EXITED)
    {
      // dragExit fires while curManager is still set, because dragContext maps coordinates through
      // curManager.
      fireDragEnterExit(null);
      exitManager = curManager;
      curManager = null;
      // Clears the last drawn effect from the manager being left.
      exitManager.repaint();
      exitManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    // drag
    else if (event.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      if (curManager != null)
      {
        // x/y are relative to dragManager and are mapped into curManager's space. Example: drag
        // manager at screen (100,50), current manager at (300,50), and x=250 gives 250+100-300 =
        // 50.
        Point pt = translateDragToCur(x, y);
        updateMouse(pt.x, pt.y, false);
      }
    }

    // drop
    else if (event.getID() == MouseEvent.MOUSE_RELEASED)
    {
      // uninstall this drag operation
      AwtShellManager.dragOperation = null;
      
      // this drop is only if we see mouse release in current
      // manager - the drag manager handles escape 
      if (curManager != null)
      {
        // The position is updated from the release point so the target and context match where the
        // button came up.
        Point pt = translateDragToCur(x, y);
        updateMouse(pt.x, pt.y, false);
        curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        drop(event);
      }
    }
  }

  /**
   * Callback if a new drag is restarted with the same
   * mouse and keyboard state.
   */
  public void pulse()
  {
    // Re-checks the same point with pulse set, so targets see setPulse(true) in their context.
    updateMouse(mx, my, true);
  }
  
  /**
   * Check for the escape key to cancel the drag.
   */
  public void process(AwtShellManager manager, KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
      cancel();
  }
  
  /**
   * Update the current mouse coordinates.
   */
  private void updateMouse(int newx, int newy, boolean pulse)
  {
    // The old point must be saved before it is overwritten, so repaintDirty covers both the old
    // and new effect areas.
    this.lastx = mx;
    this.lasty = my;
    this.mx = newx;
    this.my = newy;
    this.pulse = pulse;
    repaintDirty();
    checkDropZone();
  }

  /**
   * Repaint the dirty screen area caused by the drag 
   * effect moving from lastx/lasty to mx/my.
   */
  private void repaintDirty()
  {
    AwtShellManager curManager = this.curManager;
    if (curManager == null) return;

    // normalize drag effect to origin
    RectGeom effect = dragRenderer.getDragEffectRectGeom();    

    // get the dirty rect to repaint
    RectGeom r1 = new RectGeom(effect);
    RectGeom r2 = new RectGeom(effect);
    r1.translate(lastx, lasty);
    r2.translate(mx, my);
    // Example: effect 0,0 20x20 moving from (10,10) to (15,12) gives dirty 10,10 25x22.
    RectGeom dirty = RectGeom.bounds(r1, r2, null);
    // Only the origin is clamped. Width and height stay as computed.
    if (dirty.x < 0) dirty.x = 0;
    if (dirty.y < 0) dirty.y = 0;
    
    // mark area as dirty
    curManager.repaint((int)dirty.x, (int)dirty.y, (int)dirty.width, (int)dirty.height);
  }
  
  /**
   * Check the drop zone for the current mouse coordinates.
   */
  private void checkDropZone()
  {
    // short circuit if no current manager
    AwtShellManager curManager = this.curManager;
    if (curManager == null) return;
    
    // initialize cursor to not allowed
    java.awt.Cursor cursor = DragSource.DefaultCopyNoDrop;

    try
    {
      // find widget under mouse
      BTransferWidget target = null;
      BWidget over = curManager.widgetAt(new javax.baja.gx.Point(mx, my), true);
      if (over instanceof BTransferWidget) target = (BTransferWidget)over;
  
      // fire enter/leave
      fireDragEnterExit(target);
      if (target != null)
      {
        // Nonzero accepted actions show the drop cursor. Zero makes drop send dragExit instead of
        // drop.
        overActions = target.dragOver(dragContext(target, actions));
        if (overActions != 0)
          cursor = DragSource.DefaultCopyDrop;
      }
    }
    catch(Exception e)
    {
      // Any failure keeps the no-drop cursor, which is still applied below.
      e.printStackTrace();    
    }

    // change current cursor
    curManager.setCursor(cursor);
  }
  
  /**
   * Possibly fire dragEnter and dragExit if the widget under
   * the mouse has changed.
   */
  private void fireDragEnterExit(BTransferWidget newOver)
  {
    BTransferWidget oldOver = dragOver;
    // Nothing fires while the target is unchanged, so enter and exit happen once per change.
    if (oldOver != newOver)
    {
      // update
      dragOver = newOver;
  
      // leave existing drop zone
      try
      {
        // Each call has its own try, so a failing dragExit still lets the new target get
        // dragEnter.
        if (oldOver != null) oldOver.dragExit(dragContext(oldOver, actions));
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
  
      // enter new drop zone
      try
      {
        if (newOver != null) newOver.dragEnter(dragContext(newOver, actions));
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Canceled the drag operation.
   **/
  public void cancel()
  {
    // uninstall this AwtSeDragOperation
    AwtShellManager.dragOperation = null;

    // dragExit current target
    fireDragEnterExit(null);
    
    // cleanup shell manager
    if (curManager != null)
    {
      // Repaint removes the drawn effect, and the cursor returns to default.
      curManager.repaint();
      curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Drop the object.
   */
  private void drop(MouseEvent event)
  {
    // hold release past this AwtMouseManager now
    // so that drop can show dialogs, etc without
    // interupting the mouse
    this.dragManager.mouseManager.holdRelease = true;

    // short circuit if no target
    if (dragOver == null) return;
    
    // if dragOver reported no compatible options... tell it we're all done
    if (overActions == 0)
    {
      // The target accepted no action, so it gets dragExit with action 0 and no drop.
      dragOver.dragExit(dragContext(dragOver, 0));
      return;
    }
    
    // See if context menu is desired (right mouse button drag)
    boolean contextMenu = (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
    // A right-button drag lets the user choose copy or move from a menu. Otherwise copy is used.
    if (contextMenu)
    {
      popupForAction();
    }
    else
    {
      // normal case default to copy
      fireDrop(dragOver, dragContext(dragOver, 16));
    }
  }
  
  /**
   * Popup a menu for the action to use.
   */
  private void popupForAction()
  {
    UiLexicon lex = UiLexicon.bajaui();
    Command cmdCopy    = new PopupCommand(dragOver, lex.getText("commands.copy.label"),   16);
    Command cmdMove    = new PopupCommand(dragOver, lex.getText("commands.move.label"),   32);
    // -1 marks cancel and carries no copy or move bit.
    Command cmdCancel  = new PopupCommand(dragOver, lex.getText("action.cancel"),    -1);
    // 0x10 and 0x20 are the bits for actions 16 and 32. Items the target did not accept are
    // disabled.
    if ((overActions & 0x10) == 0) cmdCopy.setEnabled(false);
    if ((overActions & 0x20) == 0) cmdMove.setEnabled(false);

    BMenu menu = new BMenu();
    menu.add("copy",   cmdCopy);
    menu.add("move",   cmdMove);
    menu.add("sep",    new BSeparator());
    menu.add("cancel", cmdCancel);
    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    // Converts pt in place so the menu opens at the mouse in dragOver's own coordinates.
    curManager.shellToWidget(dragOver, pt);
    menu.open(dragOver, pt.x, pt.y);
  }
  
/**
 * Fire drop event on a BTransferWidget.
 */
  public void fireDrop(BTransferWidget target, int action)
  {
    fireDrop(target, dragContext(target, action));
  }

  void fireDrop(BTransferWidget target, TransferContext cx)
  {
    // Busy state is always left in the finally block, even if drop throws or an error dialog is
    // shown.
    curManager.enterBusy(null);
    try
    {
      CommandArtifact art = target.drop(cx);
      if (art != null)
      {
        // The artifact is registered for undo only when the target has an undo manager.
        UndoManager um = target.getUndoManager();
        if (um != null) um.addArtifact(art);
      }
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg = UiLexicon.bajaui().getText("drop.error");
      // Failures go to an error dialog instead of escaping the mouse dispatch.
      BDialog.error(target, title, msg, e);
    }
    finally
    {
      curManager.exitBusy(null);
      curManager.repaint();
    }
  }

  /**
   * Get a drag target context for the specified
   * target and action.
   */
  private TransferContext dragContext(BTransferWidget target,
                                      int action)
  {
    // map shell coordinates to widget coordinates
    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    // shellToWidget converts pt in place.
    curManager.shellToWidget(target, pt);

    // update context
    context.setAction(action);
    context.setPosition(pt.x, pt.y);
    context.setPulse(pulse);
    return context;
  }

  private Point translateDragToCur(int x, int y) 
  {
    Point pt = new Point(x, y);
    Point dragLoc = dragManager.getLocationOnScreen();
    Point curLoc = curManager.getLocationOnScreen();
    pt.translate(dragLoc.x, dragLoc.y);
    pt.translate(-curLoc.x, -curLoc.y);
    return pt;
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  BTransferWidget source;     // source widget where drag originated from
  BMouseEvent gestureEvent;   // gesture that kicked of the drag impl
  TransferContext context;    // drop zone target context
  DragRenderer dragRenderer;  // drag renderer impl
  int actions;                // allowed actions from source
  AwtShellManager dragManager; // manager were the drag started
  AwtShellManager curManager;  // current manager we're dragging over
  AwtShellManager exitManager; // shell manager that we are exiting off of
  int mx, my, lastx, lasty;   // mouse coordinates
  boolean pulse;              // used in DragContext to pulse a redrag
  BTransferWidget dragOver;   // current target we're dragging over
  int overActions;            // actions accepted by that target
}
