/*
 * Flat table of Px sources that can be dragged into the nav file editor. Its rows are components
 * found by BQL queries on the station and files with the px extension found by walking the file
 * space. showComponents and showFiles add or remove their kind of entry in the model's kids list
 * and then refresh the table. That list is the only row store: the model reads it, Compare sorts
 * it in place, and the outer table changes it directly. Dragging a selection exports the selected
 * nav nodes as a Mark, with their icons and display names drawn under the cursor.
 */
package com.tridium.workbench.nav.editor;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.util.WbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.util.Lexicon;

public class BSourceTable
  extends BTable
{

////////////////////////////////////////////////////////////////
//Lex
////////////////////////////////////////////////////////////////

  static Lexicon lex = Lexicon.make("workbench");
  /**
   * Column titles are looked up in the workbench lexicon once, when the class loads.
   */
  static String lexName = lex.getText("navFileEditor.source.name");
  static String lexType = lex.getText("navFileEditor.source.type");
  static String lexPath = lex.getText("navFileEditor.source.path");

  /**
   * The no-argument form always throws; the table needs an editor for its queries and context.
   */
  public BSourceTable()
  {
    throw new IllegalStateException();
  }

  public BSourceTable(BNavFileEditor editor)
  {
    this.editor = editor;
    // The model is also kept in a field because the show and drag methods work on its kids list
    // and child accessor directly.
    setModel(this.model = new Model(this));
  }

////////////////////////////////////////////////////////////////
//Nav Nodes
////////////////////////////////////////////////////////////////

  public void showComponents(boolean show)
  {
    if (show)
    {
      // Both queries append to kids. The substitute view type is queried only when the exportTags
      // module is available on the editor's session.
      discoverComponents("baja:PxView");
      if (WbUtil.isRemoteModuleAvailable("exportTags", editor.getCurrentValueSession()))
        discoverComponents("exportTags:SubstitutePxView");

      model.updateTable(true);
    }
    else
    {
      // After a removal, i steps back so the element that slid into slot i is checked too. With
      // kids [c1, c2, f], both components go and the file f stays.
      for (int i = 0; i < model.kids.size(); i++)
        if (model.child(i) instanceof BComponent)
          model.kids.remove(model.child(i--));
      model.updateTable();
    }
  }

  /**
   * Query the station for all components of the given type.
   * Then, for each BQL result, resolve the discovered BOrd
   * and store it in the source table.
   */
  private void discoverComponents(String strCompType)
  {
    // For each component of the given type, the query returns its parent's slot path as a string,
    // so each row names the component that holds the view.
    String queryStr = "station:|slot:/|bql:select parent.toPathString from " +
                      strCompType;
    BOrd query = BOrd.make(queryStr);
    // The query is resolved against the editor's current value, so it runs on the station of the
    // edited file.
    BITable table = (BITable) query.resolve(editor.getCurrentValue()).get();
    // The select yields a single column, and its values are read as BString.
    Column col = table.getColumns().get(0);

    BObject base = editor.getCurrentValue();
    BOrd baseOrd = ((BINavNode)base).getNavOrd();

    for (int i = 0; i < table.size(); i++)
    {
      BString temp = (BString)table.get(i, col);
      // A path such as "/Drivers/Ahu" becomes "station:|slot:/Drivers/Ahu", which is resolved
      // relative to the base nav ord.
      String ord = "station:|slot:" + temp.getString();
      BINavNode nav = (BINavNode) BOrd.make(baseOrd, ord).resolve(base).get();
      model.kids.add(nav);
    }
  }

////////////////////////////////////////////////////////////////
//Files
////////////////////////////////////////////////////////////////

  public void showFiles(boolean show)
  {
    if (show)
    {
      // The root is resolved relative to the editor's current value, and every px file below it is
      // appended to kids.
      BIFile root = (BIFile) BOrd.make("file:^").resolve(editor.getCurrentValue()).get();
      findFiles(root);
      model.updateTable(true);
    }
    else
    {
      // Uses the same step-back as showComponents, here removing every BIFile entry.
      for (int i = 0; i < model.kids.size(); i++)
        if (model.child(i) instanceof BIFile)
          model.kids.remove(model.child(i--));
      model.updateTable();
    }
  }

  private void findFiles(BIFile file)
  {
    // Directories are walked depth first; only files that are not directories can be added.
    if (file instanceof BIDirectory)
    {
      BIFile[] kids = ((BIDirectory) file).listFiles();
      for (int i = 0; i < kids.length; i++)
        findFiles(kids[i]);
    }
    else if (file.getExtension().equals("px"))
    {
      // The extension test is an exact, case-sensitive match on "px".
      model.kids.add(file);
    }
  }

////////////////////////////////////////////////////////////////
//Drag and Drop
////////////////////////////////////////////////////////////////

  public void mouseDragStarted(BMouseEvent event)
  {
    int[] rows = getSelection().getRows();
    // An empty selection starts no drag.
    if (rows.length == 0) return;

    BImage[] icons = new BImage[rows.length];
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++)
    {
      // Icons and names are built in selection order so that they line up in the drag image.
      BINavNode nav = model.child(rows[i]);
      icons[i] = BImage.make(nav.getNavIcon());
      names[i] = nav.getNavDisplayName(editor.getCurrentContext());
    }

    SimpleDragRenderer dr = new SimpleDragRenderer(icons, names);
    dr.font = Theme.table().getCellFont();
    dr.xCursorOffset = 0.0;
    dr.yCursorOffset = 0.0;
    // The drag carries the same Mark that getTransferData builds for copy.
    startDrag(event, getTransferData(), dr);
  }

  public TransferEnvelope getTransferData()
  {
    int[] rows = getSelection().getRows();
    // Returns null when nothing is selected, so there is nothing to copy.
    if (rows.length == 0) return null;

    // get the underlying nodes
    BObject[] values = new BObject[rows.length];
    for (int i = 0; i < rows.length; i++)
    {
      // A table row is an index into kids, which sorting keeps in display order. Each node must
      // also be a BObject to go into the Mark.
      values[i] = (BObject) model.child(rows[i]);
    }
    // Other widgets read this Mark through TransferFormat.mark, as TransferSupport.insert does.
    return TransferEnvelope.make(new Mark(values));
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  static class Model
    extends TableModel
  {
    /**
     * Rows are the kids list in its current order, so reordering kids reorders the table.
     */
    Model(BSourceTable table)
    {
      this.table = table;
      kids = new ArrayList();
    }

    public int getColumnCount() { return 3; }

    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0: return lexName;
        case 1: return lexType;
        case 2: return lexPath;
        // Any column outside 0 to 2 has no name.
        default: return null;
      }
    }

    public int getRowCount() { return kids.size(); }

    public Object getValueAt(int row, int col)
    {
      switch (col)
      {
        case 0: return child(row).getNavDisplayName(table.editor.getCurrentContext());
        case 1: return child(row).getType();
        // The path column shows the nav ord made relative to the session.
        case 2: return child(row).getNavOrd().relativizeToSession();
        default: return null;
      }
    }

    /**
     * A row's subject is the nav node itself.
     */
    public Object getSubject(int row) { return child(row); }

    public BImage getRowIcon(int row) { return BImage.make(child(row).getNavIcon()); }

    public boolean isColumnSortable(int col) { return true; }

    public void sortByColumn(int col, boolean ascending)
    {
      // kids is sorted in place. Compare is an inner class of the table because it needs the
      // editor's context for display names.
      Collections.sort(kids, table.new Compare(col, ascending));
    }

    BINavNode child(int index) { return (BINavNode)kids.get(index); }

    /**
     * Shared row store, filled and emptied by the outer table's show methods.
     */
    ArrayList kids;

    private final BSourceTable table;
  }

////////////////////////////////////////////////////////////////
// Compare
////////////////////////////////////////////////////////////////

  class Compare
    implements Comparator
  {
    public Compare(int col, boolean ascending)
    {
      this.col = col;
      this.ascending = ascending;
    }

    public int compare(Object oa, Object ob)
    {
      BINavNode a = (BINavNode) oa;
      BINavNode b = (BINavNode) ob;
      // Any column other than 0, 1 and 2 leaves both strings empty, so every pair compares equal
      // and the stable Collections.sort keeps the existing order.
      String sa = "";
      String sb = "";
      switch (col)
      {
        case 0:
          sa = a.getNavDisplayName(editor.getCurrentContext());
          sb = b.getNavDisplayName(editor.getCurrentContext());
          break;
        case 1:
          sa = a.getType().toString();
          sb = b.getType().toString();
          break;
        case 2:
          sa = a.getNavOrd().relativizeToSession().toString();
          sb = b.getNavOrd().relativizeToSession().toString();
          break;
      }
      // String.compareTo is case-sensitive: upper-case letters come before lower-case ones, so
      // "Ahu" sorts before "boiler" but "ahu" sorts after "Boiler".
      int result = sa.compareTo(sb);
      // Descending order just negates the result. String.compareTo returns a character or length
      // difference, so the negation cannot overflow.
      return ascending ? result : -result;
    }

    int col = 0;
    boolean ascending = true;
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
  public static final Type TYPE = Sys.loadType(BSourceTable.cachedClass == null ? (cachedClass = classForName("com.tridium.workbench.nav.editor.BSourceTable")) : BSourceTable.cachedClass);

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

  BNavFileEditor editor;
  Model model;
}
