// Stand-in for the host widget toolkit: a widget that starts drags and accepts drops; a drop's artifact goes to its undo manager.
package javax.baja.ui.transfer;

import com.tridium.ui.ShellManager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;

public class BTransferWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);

  /**
   * Start dragging the data from this widget.
   */
  public void startDrag(BMouseEvent gesture, TransferEnvelope data, DragRenderer renderer)
  {
    Object sm = widgetSupport(null);
    if (sm instanceof ShellManager)
      ((ShellManager)sm).startDragOperation(this, gesture, new TransferContext(null, TransferConst.COPY, data), renderer);
  }

  public void dragEnter(TransferContext cx) {}

  /**
   * The actions (copy, move) this widget accepts for the data; none by default.
   */
  public int dragOver(TransferContext cx) { return 0; }

  public void dragExit(TransferContext cx) {}

  public CommandArtifact drop(TransferContext cx) throws Exception { return null; }

  /**
   * The undo manager installed in this widget or its nearest ancestor.
   */
  public UndoManager getUndoManager()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof UndoManager.Scope && ((UndoManager.Scope)w).getInstalledUndoManager() != null)
        return ((UndoManager.Scope)w).getInstalledUndoManager();
    return null;
  }
}
