/*
 * Tree table shown by the nav file editor, set up so that copy, cut, paste, duplicate, delete and
 * drag and drop all go through the owning BNavFileEditor and its txSupport. During a drag,
 * dragOver stores the hovered row in targetRow and repaints. The cell renderer colours that row,
 * and the header renderer colours the header while any row is targeted. dragExit and drop set
 * targetRow back to -1. A drag out of the table carries only a "navFileEditorNode" marker string,
 * and the editor handles every insertion.
 */
package com.tridium.workbench.nav.editor;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferConst;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.TreeTableCellRenderer;
import javax.baja.ui.treetable.TreeTableHeaderRenderer;

public class BNavTable
  extends BTreeTable
{

////////////////////////////////////////////////////////////////
//Constructor
////////////////////////////////////////////////////////////////

  public BNavTable()
  {
    throw new IllegalStateException();
  }

  public BNavTable(BNavFileEditor editor)
  {
    this.editor = editor;
    // Both renderers keep this table so they can read targetRow at paint time.
    setHeaderRenderer(new HeaderRenderer(this));
    setCellRenderer(new CellRenderer(this));
    setCopyEnabled(true);
    setCutEnabled(true);
    setPasteEnabled(true);
    setDuplicateEnabled(true);
  }

////////////////////////////////////////////////////////////////
//Drag and Drop
////////////////////////////////////////////////////////////////

  public void mouseDragStarted(BMouseEvent event)
  {
    // A null renderer from the editor means there is nothing to drag, so no drag starts.
    DragRenderer r = editor.makeDragRenderer();
    if (r != null)
      startDrag(event, TransferEnvelope.make("navFileEditorNode"), r);
  }

  public int dragOver(TransferContext cx)
  {
    // getRowAt gives -1 below the last row. In a three-row table a pointer under the rows
    // therefore targets row 0, while an empty table keeps -1 and shows no highlight.
    targetRow = getRowAt(cx.getY());
    if (targetRow == -1 && getModel().getRowCount() > 0)
      targetRow = 0;
    // Repaints so the renderers pick up the new targetRow.
    repaint();
    String s = (String)cx.getEnvelope().getData(TransferFormat.string);
    if (s.startsWith("navFileEditorNode"))
      return TransferConst.COPY;
    return TransferConst.COPY;
  }

  public void dragExit(TransferContext cx)
  {
    targetRow = -1;
    repaint();
  }

  public CommandArtifact drop(TransferContext cx) throws Exception
  {
    // The highlight state is cleared before delegating. This path passes false, while the paste
    // path below passes true, and that flag is what tells the editor which of the two called it.
    targetRow = -1;
    return editor.insertTransferData(cx, false);
  }

  public TransferEnvelope getTransferData() throws Exception
  {
    DragRenderer r = editor.makeDragRenderer();
    // Uses the same test as mouseDragStarted: the table offers data to copy or cut only when the
    // editor can render a drag.
    return r != null ? TransferEnvelope.make("navFileEditorNode") : null;
  }

  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    return editor.insertTransferData(cx, true);
  }

  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    // true makes doDelete remove editor.dragNodes, the nodes of the current drag, rather than the
    // selected rows.
    return editor.txSupport.doDelete(true);
  }

  public CommandArtifact doDelete() throws Exception
  {
    // false makes doDelete take its nodes from the table selection.
    return editor.txSupport.doDelete(false);
  }

////////////////////////////////////////////////////////////////
// CellRenderer
////////////////////////////////////////////////////////////////

  static class CellRenderer
    extends TreeTableCellRenderer
  {
    CellRenderer(BNavTable table)
    {
      this.table = table;
    }

    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      // Only the row under the drag cursor gets the drop colours; a targetRow of -1 matches no
      // row.
      return cell.row == table.targetRow ?
        Theme.widget().getDropOkForeground() : super.getForeground(cell);
    }

    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      return cell.row == table.targetRow ?
        Theme.widget().getDropOkBackground() : super.getBackground(cell);
    }

    private final BNavTable table;
  }

////////////////////////////////////////////////////////////////
// HeaderRenderer
////////////////////////////////////////////////////////////////

  static class HeaderRenderer
    extends TreeTableHeaderRenderer
  {
    HeaderRenderer(BNavTable table)
    {
      this.table = table;
    }

    public BBrush getForeground(TableHeaderRenderer.Header header)
    {
      // The header stays highlighted for as long as any row is targeted.
      return table.targetRow > -1 ?
        Theme.widget().getDropOkForeground() : super.getForeground(header);
    }

    public BBrush getBackground(TableHeaderRenderer.Header header)
    {
      return table.targetRow > -1 ?
        Theme.widget().getDropOkBackground() : super.getBackground(header);
    }

    private final BNavTable table;
  }

////////////////////////////////////////////////////////////////
// Java Extension
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  /**
   * The Class is looked up once and cached in cachedClass, then Sys.loadType registers it.
   */
  public static final Type TYPE = Sys.loadType(BNavTable.cachedClass == null ? (cachedClass = classForName("com.tridium.workbench.nav.editor.BNavTable")) : BNavTable.cachedClass);

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so the static initializer fails instead of going
      // on with a null class.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class cachedClass;

  /**
   * -1 means there is no drag target. dragOver sets it, and dragExit and drop reset it.
   */
  int targetRow = -1;

  BNavFileEditor editor;
}
