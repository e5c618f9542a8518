/*
 * Lets the user pick palettes, either as module rows in a table or as a single file. The
 * constructor collects every registry module that reports a palette into items. Each change to the
 * search text runs doUpdateTable through the updateTable action, which refills currentItems, the
 * list the table Model reads its rows from. Navigation keys typed in the search field are also
 * sent to the table. Browse stores the chosen file in fileOrd. Both Browse and a double-click on a
 * row press OK on the enclosing dialog, after which callers read isFileSelected, getFileSelection
 * or getTableSelection.
 */
package com.tridium.workbench.util;

import com.tridium.sys.registry.NModuleInfo;
import com.tridium.ui.BOptionDialog;

import java.util.Comparator;
import java.util.ListIterator;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextRenderer;
import javax.baja.util.Lexicon;
import javax.baja.util.PatternFilter;

import com.tridium.ui.theme.Theme;

/**
 * BPalettePane lets the user pick palette modules from a filterable
 * table or browse for a palette file.
 */
public final class BPalettePane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Holds the main content widget.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);

  /**
   * The whole layout built in the constructor lives in this property; computePreferredSize and
   * doLayout delegate to it.
   */
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

/**
   * The updateTable action.
   */
  public static final Action updateTable = newAction(0, null);

  /**
   * Linked to the search field's textModified event; runs doUpdateTable.
   */
  public void updateTable() { invoke(updateTable, null, null); }

/**
   * The searchKeyEvent action.
   */
  public static final Action searchKeyEvent = newAction(0, new BKeyEvent(), null);

  /**
   * Linked to the search field's key events; runs doSearchKeyEvent.
   */
  public void searchKeyEvent(BKeyEvent p0) { invoke(searchKeyEvent, p0, null); }

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  public BPalettePane() { throw new IllegalStateException(); }

  /**
   * The no-argument constructor throws, so this is the only usable one. The owner is needed for
   * the Browse command and its file chooser.
   */
  public BPalettePane(BWidget owner)
  {

    // set table controller
    table.setController(new Controller(this));

    // select [browse] button
    BEdgePane selPane = new BEdgePane();
    selPane.setLeft(new BLabel(lex.getText("PaletteSideBar.selectPalettes")));
    selPane.setRight(new BButton(new Browse(this, owner)));

    // search field
    searchField.setRenderer(new TextRenderer()
      {
        // An empty field has no segments. In that case a substitute line holding the word filter
        // is painted instead, so the hint shows without becoming the field's text.
        public void paintLine(Graphics g, LineInfo info)
        {
          // show a greyed-out hint while the field is empty
          if (info.line.segments.length == 0)
          {
            LineInfo filterinfo = new LineInfo();
            filterinfo.lineIndex = 0;
            filterinfo.selectionStartColumn = 0;
            filterinfo.selectionEndColumn = 0;

            String filterText = "filter";
            // Segment type -1 marks the hint and is checked by getForeground below.
            filterinfo.line = new Line(filterText.toCharArray(), new Segment[]{new Segment(-1, 0, filterText.length())});

            super.paintLine(g, filterinfo);
          }
          else
          {
            super.paintLine(g, info);
          }
        }

        public BBrush getForeground(Segment seg)
        {
          // Only the hint segment gets the disabled-text brush; typed text keeps its normal color.
          if (seg.type == -1)
          {
            return Theme.textEditor().getDisabledTextBrush();
          }
          return super.getForeground(seg);
        }
      }
      );
    // Every edit to the search text re-filters the table.
    linkTo(searchField, BTextField.textModified, updateTable);
    // Keys typed in the field also reach doSearchKeyEvent, so the table can be navigated while
    // focus stays in the field.
    linkTo(searchField, BWidget.keyEvent, searchKeyEvent);
    BGridPane searchFieldGrid = new BGridPane(2);
    searchFieldGrid.add(null, new BLabel(BImage.make(BIcon.std("filter.png"))));
    searchFieldGrid.add(null, searchField);

    // top up with 5 pixels
    BEdgePane top = new BEdgePane();
    top.setTop(selPane);
    top.setLeft(new BBorderPane(searchFieldGrid, 5, 0, 0, 0));

    // palette table
    BConstrainedPane cons =
      new BConstrainedPane(new BBorderPane(table, BBorder.inset, BInsets.make(0,0,0,0)));
    // Keeps the table at least 400 wide and at most 300 high.
    cons.setMinWidth(400);
    cons.setMaxHeight(300);

    // edge layout + border
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(top, 0, 0, 10, 0));
    edge.setCenter(cons);
    BWidget pane = new BBorderPane(edge, 10, 10, 10, 10);

    // init table items
    ModuleInfo[] m = Sys.getRegistry().getModules();
    // The cast assumes each registry entry is an NModuleInfo; only modules reporting a palette are
    // listed.
    for (int i=0; i<m.length; ++i)
      if (((NModuleInfo)m[i]).hasPalette())
        items.add(new Item(m[i].getModuleName(), m[i].getDescription()));
    // At first every item is shown; doUpdateTable later refills currentItems from items.
    currentItems = items.copy();
    setContent(pane);
  }

  public void started()
    throws Exception
  {
    // Focus starts in the search field, so typing filters at once.
    searchField.requestFocus();
  }

  public void computePreferredSize()
  {
    BWidget cn = getContent();
    cn.computePreferredSize();
    setPreferredSize(cn.getPreferredWidth(), cn.getPreferredHeight());
  }

  public void doLayout(BWidget[] children)
  {
    getContent().setBounds(0, 0, getWidth(), getHeight());
  }

  /**
   * Updates the table
   */
  public void doUpdateTable()
  {
    // Selected rows are turned into Item objects before filtering, because row numbers refer to
    // the old currentItems and stop being valid once it is rebuilt.
    TableSelection sel = table.getSelection();
    Item[] currentSelItems = null;
    if (sel != null)
    {
      int[] rows = sel.getRows();
      currentSelItems = new Item[rows.length];
      for (int i = 0; i < rows.length; ++i)
      {
        currentSelItems[i] = (Item)currentItems.get(rows[i]);
      }
    }

    // perform filtering
    if (searchField.getText().length() > 0)
    {
      // clear current items
      currentItems.clear();
      // Lower-casing the text matches the lower-cased searchTitle, so filtering ignores case.
      String searchStr = searchField.getText().toLowerCase();

      // first check if we have an implicit search
      // in other words, the search has no wildcards
      if (searchStr.indexOf('*') == -1 && searchStr.indexOf('%') == -1)
      {
        // add the wild card to the end of the string
        searchStr = searchStr + "*";
      }

      // With the appended wildcard, the text "bac" becomes "bac*" and matches titles starting with
      // bac. Text that already contains * or % is used as typed.
      PatternFilter filter = new PatternFilter(searchStr);
      ListIterator it = items.iterator();
      while (it.hasNext())
      {
        Item item = (Item)it.next();
        if (filter.accept(item.searchTitle))
        {
          currentItems.add(item);
        }
      }
    }
    else
    {
      // An empty search shows every item again.
      currentItems = items.copy();
    }

    // the old row indices no longer match the filtered currentItems
    sel.deselectAll();

    // re-sort if applicable
    if (table.getSortColumn() > -1)
    {
      // Sorting installs a new selection object on the table, so sel is read again afterwards.
      tableModel.sortByColumn(table.getSortColumn(), table.isSortAscending());
      sel = table.getSelection();
    }

    // restore selection if applicable

    if (currentSelItems != null)
    {
      // Restores the selection by identity. Each previously selected Item that survived the filter
      // is selected at its new row; items filtered out stay unselected.
      for (int i=0; i < currentItems.size(); ++i)
      {
        for (int j = 0; j < currentSelItems.length; ++j)
        {
          if (currentItems.get(i) == currentSelItems[j])
          {
            sel.select(i);
          }
        }
      }
    }

    // if the selection is empty and there is search text
    // then make the selection only if we only have one element
    // in the table and/or the search text is an exact match
    // as this make the palette browse more seamless
    if (sel.isEmpty() && ( searchField.getText().length() > 0) )
    {
      if (currentItems.size() == 1)
      {
        sel.select(0);
      }
      else
      {
        // see if the search string matches one of the items exactly
        for (int i = 0; i < currentItems.size(); ++i)
        {
          Item item = (Item)currentItems.get(i);
          // A title equal to the search text apart from case is selected even when other titles
          // also match the prefix.
          if (item.title.equalsIgnoreCase(searchField.getText()))
          {
            sel.select(i);
          }
        }
      }
    }

    // The table is refreshed only after currentItems and the selection are final.
    tableModel.updateTable();
  }

  /**
   * Applies the key listener onto the table as well
   */
  public void doSearchKeyEvent(BKeyEvent event)
  {
    // if we pressed ENTER, ESCAPE, down arrow, up arrow,
    // home, end, page up, or page down, then pass to table as well
    if ((event.getKeyCode() == 10) ||
        (event.getKeyCode() == 27) ||
        (event.getKeyCode() == 40) ||
        (event.getKeyCode() == 38) ||
        (event.getKeyCode() == 36) ||
        (event.getKeyCode() == 35) ||
        (event.getKeyCode() == 33) ||
        (event.getKeyCode() == 34))
    {
      // Other keys stay with the text field.
      table.fireKeyEvent(event);
    }
  }

//////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////

  public boolean isFileSelected()
  {
    // Non-null only after Browse got a file back from the chooser.
    return (fileOrd != null);
  }

  public BOrd getFileSelection()
  {
    return fileOrd;
  }

  public String[] getTableSelection()
  {
    // Values come from column 0, the module title. Rows {2, 0} give the titles of the third and
    // first rows shown, in that order.
    int[] rows = table.getSelection().getRows();
    String[] sel = new String[rows.length];
    for (int i=0; i<sel.length; ++i)
      sel[i] = (String)tableModel.getValueAt(rows[i], 0);
    return sel;
  }

//////////////////////////////////////////////////////////////////
// Dialog Support
//////////////////////////////////////////////////////////////////

  private BOptionDialog getDialog()
  {
    return findDialog(this);
  }

  /**
   * Walks up the parent chain to the first BDialog and returns null when there is none.
   */
  private BOptionDialog findDialog(BWidget w)
  {
    if (w == null) return null;
    if (w instanceof BDialog)
    {
      return (BOptionDialog) w;
    }
    return findDialog((BWidget)w.getParent());
  }

////////////////////////////////////////////////////////////////////
// Item
////////////////////////////////////////////////////////////////////

  static class Item
  {
    /**
     * searchTitle is the lower-cased title that doUpdateTable's filter matches against.
     */
    Item(String t, String d)  { title = t; searchTitle = t.toLowerCase(); description = d; }
    String title;
    String searchTitle;
    String description;
  }

////////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////////

  static class Model
    extends TableModel
  {
    Model(BPalettePane pane)
    {
      this.pane = pane;
    }

    public int getColumnCount() { return 2; }

    public String getColumnName(int col)
    {
      if (col == 0) return lex.getText("PaletteSideBar.module");
      else return lex.getText("PaletteSideBar.description");
    }

    /**
     * Rows come from currentItems, not items, so only the filtered set is shown.
     */
    public int getRowCount()  { return pane.currentItems.size(); }

    public Object getValueAt(int row, int col)
    {
      Item it = (Item)pane.currentItems.get(row);
      if (col == 0) return it.title;
      else return it.description;
    }

    public boolean isColumnSortable(int column)
    {
      return true;
    }

    /**
     * The sorted result is kept apart from pane.currentItems until the end, because the old order
     * is still needed to turn selected row numbers into Items. Each Item is then found by identity
     * in the sorted array, and its new index is selected.
     */
    public void sortByColumn(final int col, final boolean ascending)
    {
      Comparator c =
        new Comparator()
        {
          public int compare(Object o1, Object o2)
          {
            Item it1 = (Item)o1;
            Item it2 = (Item)o2;
            // swap the operands when sorting descending
            if (!ascending)
            {
              // Swapping the operands reverses the order: titles "a" and "b" compare negative
              // ascending and positive descending.
              it2 = (Item)o1;
              it1 = (Item)o2;
            }
            if (col == 0)
            {
              // String.compareTo compares character codes, so all upper-case titles sort before
              // lower-case ones.
              return it1.title.compareTo(it2.title);
            }
            else
            {
              return it1.description.compareTo(it2.description);
            }
          }
        };
      Array newCurrentItems = pane.currentItems.sort(c);

      TableSelection sel = pane.table.getSelection();
      TableSelection newSel = new TableSelection();
      if (sel != null)
      {
        int[] rows = sel.getRows();
        for (int i=0; i<rows.length; ++i)
        {
          Item item = (Item)pane.currentItems.get(rows[i]);
          // Since we are not changing contents, an identity check should work
          for (int j = 0; j < newCurrentItems.size(); ++j)
          {
            if (newCurrentItems.get(j) == item)
            {
              newSel.select(j);
              // Each Item occurs once, so the first match is enough.
              break;
            }
          }
        }
      }

      // The selection is set while currentItems still holds the old order; the sorted array is
      // swapped in right after, so rows and selection line up again.
      pane.table.setSelection(newSel);
      pane.currentItems = newCurrentItems;
    }

    private final BPalettePane pane;
  }

////////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////////

  static class Controller
    extends TableController
  {
    Controller(BPalettePane pane) { this.pane = pane; }

    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      // Double-clicking any cell presses OK on the enclosing dialog, and the clicked row is the
      // selection read afterwards.
      pane.getDialog().getOkButton().invokeAction();
    }

    public int getTextSearchColumn() { return 0; }

    private final BPalettePane pane;
  }

////////////////////////////////////////////////////////////////////
// Browse
////////////////////////////////////////////////////////////////////

  static class Browse extends Command
  {
    public Browse(BPalettePane pane, BWidget owner)
    {
      super(owner, lex.getText("PaletteSideBar.browse"));
      this.pane = pane;
    }

    public CommandArtifact doInvoke()
    {
      // The chooser is static: it is created on the first browse with that command's owner and
      // reused by every pane after that.
      if (chooser == null)
      {
        chooser = BFileChooser.makeOpen(this.getOwner());
      }

      // Each browse overwrites fileOrd; a null result leaves the dialog open.
      pane.fileOrd = chooser.show();

      // if a file was selected, press ok to close the dialog
      if (pane.fileOrd != null)
      {
        // Pressing OK hands control back so the caller can read getFileSelection.
        pane.getDialog().getOkButton().invokeAction();
      }

      return null;
    }

    private final BPalettePane pane;
  }

////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////

  private static final Lexicon lex =
    Lexicon.make(BPalettePane.class);

  /** Text field for search string */
  private BTextField searchField = new BTextField("", 40);

  // all palette items
  private Array items = new Array(Item.class);

  // palette items currently shown
  private Array currentItems;

  // palette table
  private Model tableModel = new Model(this);
  /**
   * The model reads its rows from this pane's currentItems, and the table shows that model.
   */
  private BTable table = new BTable(tableModel);

  /** The file ORD **/
  private BOrd fileOrd;

  /**
   * Shared by all instances; set only by Browse.doInvoke.
   */
  private static BFileChooser chooser;

/////////////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPalettePane.class);
}
