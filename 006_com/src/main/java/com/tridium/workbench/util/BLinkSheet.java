/*
 * Presents every link touching one component as a table, with incoming links read from the
 * component's own links and outgoing links found through its knobs. doLoadValue stores the
 * component and refreshModel rebuilds the Row list, which the Model serves to the BTable while the
 * Renderer draws the direction arrows. The Selection enables the edit, delete and go-to commands
 * from the number of selected rows, and those commands read the selected Row objects back from the
 * model. Component events for four ids rebuild the list, and sorting reorders that same shared
 * list in place.
 */
package com.tridium.workbench.util;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BLinkSheet is the workbench view for viewing and editing BLink
 * objects in the station database.
 */
public class BLinkSheet
  extends BWbComponentView
  implements BWbComponentView.Attachable
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public BLinkSheet()
  {
    // editLink is built by its field initializer, which runs before this body, so it can already
    // be disabled here; every command starts disabled until Selection.updateTable sees a
    // selection.
    editLink.setEnabled(false);
    
    deleteLinks = new DeleteLinks(this, this);
    deleteLinks.setEnabled(false);
  
    hyperlink = new Hyperlink(this, this);
    hyperlink.setEnabled(false);
  
    model = new Model(this);
    
    table = new BTable();
    // The model has six columns but only columns 0 to 3 are shown at first; enabled and type stay
    // hidden.
    table.setModel(new DynamicTableModel(model, new int[] { 0, 1, 2, 3 }));
    table.setSelection(new Selection(this));
    table.setController(new Controller(this));
    table.setCellRenderer(new Renderer(this));
    
    setContent(
      new BBorderPane(table, BBorder.inset, BInsets.make(0, 0, 0, 0)));
  }
                           

////////////////////////////////////////////////////////////////
// BWbComponentView
////////////////////////////////////////////////////////////////

  public BMenu[] getViewMenus()
  {
    return new BMenu[] { buildMenu() };
  }

  public BToolBar getViewToolBar()
  {
    BToolBar toolbar = new BToolBar();
    toolbar.add(null, deleteLinks);
    return toolbar;
  }
  
  /**
   * The component must be stored before refreshModel, which reads it to build both the incoming
   * and the outgoing rows.
   */
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    component = (BComponent)value;
    refreshModel();
  }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////
  
  private void refreshModel()
  {
    // Rebuilds from scratch: incoming rows come first, then outgoing rows, and the table is
    // re-laid out at the end.
    model.rows.clear();
    
    BLink[] links = component.getLinks();
    for(int i=0; i<links.length; ++i)
    {
      BLink link = links[i];
      BComponent    x    = null;
      try
      {
        // A source that fails to resolve leaves x null, and the row still appears, with an
        // "Unresolved: " path in place of a slot path.
        x = (BComponent)link.getSourceOrd().resolve(component.getComponentSpace()).get();
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
      Row row = new Row();
      row.link       = link;
      row.direction  = Row.IN;
      row.mySlot     = link.getTargetSlotName();
      row.otherPath  = x==(BComponent) null ? "Unresolved: " + link.getSourceOrd() : "" + x.getSlotPath();
      row.otherSlot  = link.getSourceSlotName();
      row.enabled    = String.valueOf(link.isEnabled());
      row.type       = link.getType().toString();
      row.parent     = component;
      row.prop       = link.getPropertyInParent();
      model.rows.add(row);
    }
  
    Knob[] knobs = component.getKnobs();
    // knobComps and knobList are kept parallel: both are appended only after resolve succeeds, so
    // index i in one always matches index i in the other.
    Array knobComps =  new Array(BComponent.class);
    ArrayList knobList = new ArrayList();
    for(int i=0; i<knobs.length; ++i)
    {
      try                   
      { 
        knobComps.add(knobs[i].getTargetOrd().resolve(component.getComponentSpace()).get());
        knobList.add(knobs[i]);
      }
      catch(Throwable e)    { e.printStackTrace(); }
    }
    // All resolved knob targets are leased in one call before their slot paths and links are read
    // below.
    if (knobComps.size() > 0)
      BComponent.lease((BComponent[])knobComps.trim(), 0);
    
    for(int i=0; i<knobComps.size(); ++i)
    {
      try
      {
        BComponent x = (BComponent)knobComps.get(i);
        Row row = new Row();
        row.direction  = Row.OUT;
        row.mySlot     = ((Knob)knobList.get(i)).getSourceSlotName();
        row.otherPath  = x.getSlotPath().toString();
        row.otherSlot  = ((Knob)knobList.get(i)).getTargetSlotName();
        row.parent     = x;

        // find the link on the target component that originates from this component
        BLink[] lnk = x.getLinks();
        // If no matching link is found, link and prop stay null, so EditLink returns at once and
        // DeleteLinks skips this row.
        for (int j=0; j<lnk.length; ++j)
        {
          // A link matches only when its source resolves to this component and both slot names
          // agree, which separates several links between the same pair of components.
          if (lnk[j].getSourceOrd().get(component) == component &&
              lnk[j].getSourceSlotName().equals(row.mySlot) &&
              lnk[j].getTargetSlotName().equals(row.otherSlot))
          {
            BLink link = lnk[j];
            row.link=link;
            row.enabled    = String.valueOf(link.isEnabled());
            row.type       = link.getType().toString();
            row.prop       = link.getPropertyInParent();
            break;
          }
        }
        model.rows.add(row);
      }
      catch(Throwable e)    { e.printStackTrace(); }
    }
    
    table.sizeColumnsToFit();
    table.relayout();
  }
  
  private BMenu buildMenu()
  {
    BMenu menu = new BMenu(lex.get("linkSheet"));
    menu.add(null, editLink);
    menu.add(null, deleteLinks);
    menu.add(null, hyperlink);
    return menu;
  }

////////////////////////////////////////////////////////////////
// Attachable
////////////////////////////////////////////////////////////////
  
  public void attached(BWbComponentView newView) { }
  public void detached(BWbComponentView oldView) { }
  
  public void handleComponentEvent(BComponentEvent event)
  {
    // Only these four event ids rebuild the rows; after refreshModel the case falls into default
    // and simply leaves the switch.
    switch(event.getId())
    {
      case 1:
      case 2:
      case 8:
      case 9:
        refreshModel();
      default: break;
    }
  }
  
////////////////////////////////////////////////////////////////
// Hyperlink Command
////////////////////////////////////////////////////////////////
  
  static class Hyperlink extends Command
  {
    public Hyperlink(BLinkSheet sheet, BWidget owner)
    {
      super(owner, lex.getText("linkSheet.goTo"));
      this.sheet = sheet;
    }
  
    public CommandArtifact doInvoke()
    {
      // Selection enables this command only for exactly one selected row, so rows[0] is that row.
      int[] rows = sheet.table.getSelection().getRows();
      Row   row  = (Row)sheet.model.rows.get(rows[0]);
      // The row's slot path is prefixed with "station:|" to form the ord that the shell opens.
      sheet.getWbShell().hyperlink((BOrd.make("station:|"+row.otherPath)));
      return null;
    }
  
    public BImage getIcon()
    {
      return goTo;
    }
  
    private final BLinkSheet sheet;
  }
  
////////////////////////////////////////////////////////////////
// DeleteLinks Command
////////////////////////////////////////////////////////////////
  
  static class DeleteLinks extends Command
  {
    public DeleteLinks(BLinkSheet sheet, BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.deleteLinks");
      this.sheet = sheet;
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      
      int[] sel = sheet.table.getSelection().getRows();
      Row[] rows = new Row[sel.length];
      // The composite deletion warning is asked at most once, for the first selected row that has
      // a link property; -1 marks that it has not been asked yet.
      int compositeWarningResult = -1;
      for(int i=0; i<rows.length; ++i)
      {
        rows[i] = (Row)sheet.model.rows.get(sel[i]);
        if (compositeWarningResult == -1 && rows[i].prop != null)
          compositeWarningResult = WbUtil.compositeDeletionWarning(sheet, rows[i].parent, rows[i].prop);
        // 2 means the user cancelled the deletion
        if (compositeWarningResult == 2)
          return null;
      }
      
      // Selection is cleared before removal so that no stale row indexes stay selected while the
      // rows change.
      sheet.table.getSelection().deselectAll();
      
      // All removals share one transaction on the viewed component, even for outgoing links whose
      // parent is another component, and the finally block ends it when a removal throws.
      Context tx = Transaction.start(sheet.component, null);
      try
      {
        for(int i=0; i<rows.length; ++i)
          if (rows[i].prop != null)
            rows[i].parent.remove(rows[i].prop, tx);
      }
      finally
      {
        Transaction.end(sheet.component, tx);
      }
        
      return null;
    }
    
    private final BLinkSheet sheet;
  }

////////////////////////////////////////////////////////////////
// EditLink Command
////////////////////////////////////////////////////////////////
  
  static class EditLink extends Command
  {
    public EditLink(BLinkSheet sheet, BWidget owner)
    {
      super(owner, Lexicon.make("workbench"), "edit");
      this.sheet = sheet;
    }
    
    public CommandArtifact doInvoke()
      throws Exception
    {
      // Selection enables this command only for exactly one row, so getRow gives that single
      // index.
      int index = sheet.table.getSelection().getRow();
      Row row =(Row)sheet.model.rows.get(index);
      BLink link = row.link;
      if (link == null)
        return null;
      // The link's parent is leased before the dialog edits the link.
      link.getParent().asComponent().lease();
      BObject result = BWbFieldEditor.dialog(getOwner(), getLabel(), link);
      // The rows are rebuilt only when the dialog returns a result.
      if (result != null)
        sheet.refreshModel();
      return null;
    }

    private final BLinkSheet sheet;
  }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////
  
  static class Row
  {
    public static final int IN  = 0;
    public static final int OUT = 1;
  
    /**
     * Null for an outgoing row when no matching link was found on the target component.
     */
    public BLink link;
    public int direction  = Row.IN;
    public String mySlot    = "";
    public String otherPath = "";
    public String otherSlot = "";
    public String enabled   = "";
    public String type      = "";
    /**
     * The link's property in its parent, used for deletion; parent is the viewed component for
     * incoming rows and the target component for outgoing rows.
     */
    public Property prop    = null;
    public BComponent parent    = null;
  }
  
  static class Model extends TableModel
  { 
    Model(BLinkSheet sheet)
    {
      this.sheet = sheet;
      rows = new ArrayList();
    }
    
    public int getColumnCount() { return cols.length; }
    public String getColumnName(int col) { return cols[col]; }
    
    public int getRowCount() { return rows.size(); }
    
    /**
     * Returns the Row itself, so the commands and controller work with Row objects rather than
     * cell text.
     */
    public Object getSubject(int r) { return rows.get(r); }
  
    public Object getValueAt(int r, int col)
    {
      Row row = (Row)rows.get(r);
      switch(col)
      {
        case 0: return row.mySlot;
        // The direction column carries no text; Renderer draws the row's arrow icon in it instead.
        case 1: return "";
        case 2: return row.otherPath;
        case 3: return row.otherSlot;
        case 4: return row.enabled;
        case 5: return row.type;
      }
      return "";
    }
    
    public BImage getRowIcon(int r)
    {
    
      Row row = (Row)rows.get(r);
      // Incoming rows show the left arrow and outgoing rows the right arrow.
      return row.direction == Row.IN ? iconIn : iconOut;
    }
    
    public boolean isColumnSortable(int col)
    {
      return true;
    }
    
    public void sortByColumn(int col, boolean ascending)
    {
      // Sorting reorders the shared rows list in place, so selection indexes used by the commands
      // refer to the new order.
      Row[] temp = (Row[])rows.toArray(new Row[rows.size()]);
      Arrays.sort(temp, sheet.new RowSorter(col, ascending));
      rows.clear();
      for (int i=0; i<temp.length; ++i)
        rows.add(temp[i]);
    }

    ArrayList rows;
    private final BLinkSheet sheet;
  }
  
  class RowSorter
    implements Comparator
  {
    public RowSorter(int col, boolean ascending)
    {
      this.col        = col;
      this.ascending  = ascending;
    }

    public int compare(Object o1, Object o2)
    {
      Row a;
      Row b;
      
      // Descending order is made by swapping the operands rather than negating the result.
      if (ascending)
      {
        a = (Row)o1;
        b = (Row)o2;
      }
      else 
      {
        a = (Row)o2;
        b = (Row)o1;
      }

      switch(col)
      {
        case 0 : return a.mySlot.compareTo(b.mySlot);
        case 1 :
          // IN is 0 and OUT is 1, so an ascending sort puts incoming rows before outgoing rows.
          if (a.direction < b.direction) return -1;
          if (a.direction == b.direction) return 0;
          return 1;
        case 2 : return a.otherPath.compareTo(b.otherPath);
        case 3 : return a.otherSlot.compareTo(b.otherSlot);
        // enabled holds the text "true" or "false", so ascending order puts "false" first.
        case 4 : return a.enabled.compareTo(b.enabled);
        case 5 : return a.type.compareTo(b.type);
      }
      return 0;
    }
    
    private int col = 0;
    private boolean ascending = true;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////
  
  static class Controller extends TableController
  {
    Controller(BLinkSheet sheet)                
    { 
      this.sheet = sheet;
    }

    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // The double-clicked row plays no part here; EditLink reads the selected row itself, and
      // only when it is enabled, meaning exactly one row is selected.
      Row r = (Row)sheet.model.rows.get(row);
      if (sheet.editLink.isEnabled())
        sheet.editLink.invoke();
    }
    
    protected BMenu makePopup(TableSubject subject)
    {
      // The popup offers the same three commands as the view menu.
      return sheet.buildMenu();
    }
  
    public int getTextSearchColumn() { return 0; }
    
    private final BLinkSheet sheet;
  }

////////////////////////////////////////////////////////////////
// Renderer
////////////////////////////////////////////////////////////////
  
  static class Renderer extends TableCellRenderer
  {
    Renderer(BLinkSheet sheet)
    {
      this.sheet = sheet;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      TableModel model = getTable().getModel();
      
      paintCellBackground(g, cell);

      double x = 2;
      // Centers a 16 pixel icon vertically, for example a cell 20 high gives y = 2.
      double y = (cell.height - 16.0) / 2.0;
      if (cell.column == 1)
      {
        BImage icon = model.getRowIcon(cell.row);
        if (icon != null)
        {
          g.drawImage(icon, x, y);
          // Text after the icon starts 18 pixels in, 2 of margin plus the 16 pixel icon.
          x += 18;
        }
      }
    
      String s = getCellText(cell);

      BFont font = Theme.table().getCellFont();
      // 1 = center, 2 = right aligned
      switch (model.getColumnAlignment(cell.column).getOrdinal())
      {
        // Centered and right-aligned text replace x, including the icon offset; for width 100 and
        // text width 40, centered gives 30 and right-aligned gives 100 - 2 - 40 = 58.
        case 1:  x = (cell.width - font.width(s)) / 2.0; break;
        case 2:  x = cell.width - 2.0 - font.width(s);   break;
      }
    
      g.setFont(font);
      // The baseline is the font ascent plus 2, measured from the cell top rather than centered
      // like the icon.
      g.drawString(s, x, font.getAscent() + 2.0);
    }
    
    private final BLinkSheet sheet;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////
  
  static class Selection extends TableSelection
  {
    Selection(BLinkSheet sheet)
    {
      this.sheet = sheet;
    }
    
    public void updateTable()
    {
      super.updateTable();
      int n = getRows().length;
      // Edit and go-to need exactly one selected row, while delete needs at least one.
      sheet.editLink.setEnabled(n == 1);
      sheet.deleteLinks.setEnabled(n>0);
      sheet.hyperlink.setEnabled(n == 1);
    }
    private final BLinkSheet sheet;
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BLinkSheet.class);
  
  private static Lexicon lex = Lexicon.make("workbench");
  
  /**
   * Column order here must match the switch indexes in Model.getValueAt and RowSorter.compare.
   */
  static final String cols[] = new String[] { 
    lex.getText("linkSheet.mySlot"), 
    lex.getText("linkSheet.direction"), 
    lex.getText("linkSheet.otherPath"), 
    lex.getText("linkSheet.otherSlot"), 
    lex.getText("linkSheet.enabled"), 
    lex.getText("linkSheet.type") 
  };
    
  private static BImage iconIn = BImage.make("module://icons/x16/arrowLeft.png");
  private static BImage iconOut = BImage.make("module://icons/x16/arrowRight.png");
  /**
   * The go-to command uses the same right-arrow image as outgoing rows.
   */
  private static BImage goTo = BImage.make("module://icons/x16/arrowRight.png");
  
  private BComponent  component;
  private BTable      table;
  private Model       model;
  
  private DeleteLinks deleteLinks;
  /**
   * Set up by its initializer, unlike the other two commands, which the constructor creates.
   */
  private EditLink    editLink       =  new EditLink(this, this);
  private Hyperlink hyperlink;
}
