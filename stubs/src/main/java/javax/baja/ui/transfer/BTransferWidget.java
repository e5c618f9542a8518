// Stand-in for the host widget toolkit: a widget that starts drags and accepts drops; a drop's artifact goes to its undo manager.
package javax.baja.ui.transfer;

import com.tridium.ui.ShellManager;

import javax.baja.space.Mark;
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

////////////////////////////////////////////////////////////////
// Edit commands
////////////////////////////////////////////////////////////////

  /** The data of the selection, to copy or drag; none by default. */
  public TransferEnvelope getTransferData() throws Exception { return null; }

  /** Insert the data of a paste or duplicate; nothing by default. */
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception { return null; }

  /** Remove the data a paste has moved away; nothing by default. */
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception { return null; }

  public CommandArtifact doDelete() throws Exception { return null; }
  public CommandArtifact doRename() throws Exception { return null; }

  /** Put the selection on the clipboard, to be moved by the next paste. */
  public CommandArtifact doCut() throws Exception
  {
    TransferEnvelope data = getTransferData();
    if (data == null) return null;
    Mark mark = data.supports(TransferFormat.mark) ? (Mark)data.getData(TransferFormat.mark) : null;
    if (mark != null) { mark.setPendingMove(true); Mark.setCurrent(mark); }
    Clipboard.getDefault().setContents(data);
    return null;
  }

  /** Put the selection on the clipboard. */
  public CommandArtifact doCopy() throws Exception
  {
    TransferEnvelope data = getTransferData();
    if (data == null) return null;
    Mark.setCurrent(null);
    Clipboard.getDefault().setContents(data);
    return null;
  }

  /** Insert the clipboard's data: moved when it was cut, else copied. */
  public CommandArtifact doPaste() throws Exception
  {
    TransferEnvelope data = Clipboard.getDefault().getContents();
    if (data == null) return null;
    Mark mark = data.supports(TransferFormat.mark) ? (Mark)data.getData(TransferFormat.mark) : null;
    boolean move = mark != null && mark.isPendingMove();
    CommandArtifact a = insertTransferData(new TransferContext(null, move ? TransferConst.MOVE : TransferConst.COPY, data));
    if (move) { mark.setPendingMove(false); Mark.setCurrent(null); }
    return a;
  }

  /** Insert a copy of the selection beside it. */
  public CommandArtifact doDuplicate() throws Exception
  {
    TransferEnvelope data = getTransferData();
    return data == null ? null : insertTransferData(new TransferContext(null, TransferConst.COPY, data));
  }

  public void setCutEnabled(boolean b) { cutEnabled = b; }
  public void setCopyEnabled(boolean b) { copyEnabled = b; }
  public void setPasteEnabled(boolean b) { pasteEnabled = b; }
  public void setDuplicateEnabled(boolean b) { duplicateEnabled = b; }
  public void setDeleteEnabled(boolean b) { deleteEnabled = b; }
  public void setRenameEnabled(boolean b) { renameEnabled = b; }
  public boolean isCutEnabled() { return cutEnabled; }
  public boolean isCopyEnabled() { return copyEnabled; }
  public boolean isPasteEnabled() { return pasteEnabled; }
  public boolean isDuplicateEnabled() { return duplicateEnabled; }
  public boolean isDeleteEnabled() { return deleteEnabled; }
  public boolean isRenameEnabled() { return renameEnabled; }
  /** Paste special is a paste: enabled as paste is. */
  public boolean isPasteSpecialEnabled() { return pasteEnabled; }

  /** A copy of the envelope's data into this widget. */
  public TransferContext makeTransferContext(TransferEnvelope envelope) { return new TransferContext(null, TransferConst.COPY, envelope); }

  private boolean cutEnabled, copyEnabled, pasteEnabled, duplicateEnabled, deleteEnabled, renameEnabled;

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
