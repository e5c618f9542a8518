/*
 * Shows a manager target's child components as table rows, with columns taken from a MgrModel. The
 * constructor wraps the model's columns in a sorting component model, puts a DynamicTableModel
 * over it for column hiding, and installs the nested controller, selection and renderer. reload()
 * takes the include types from the model, collects rows either one level deep or through a BQL
 * query, subscribes their parents, keeps only the rows the model accepts and replaces the table's
 * rows. Component events do not reload the table directly; they queue a later reload through
 * WbViewEventWorker. The subscription map and the includes array are state shared by reload,
 * include and the resolve methods, so reload must set includes before rows are resolved.
 */
package javax.baja.workbench.mgr;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.util.WbViewEventWorker;

import java.util.HashMap;

import javax.baja.collection.BITable;
import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableCellRenderer;
import javax.baja.workbench.component.table.ComponentTableController;
import javax.baja.workbench.component.table.ComponentTableModel;
import javax.baja.workbench.component.table.ComponentTableSelection;
import javax.baja.workbench.component.table.ComponentTableSubject;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * BMgrTable is the table which renders the MgrModel.
 */
public class BMgrTable
  extends BComponentTable
{
  /*- Class and member definitions --------------------------------------- -*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);

  public BMgrTable() {}

  /**
   * Builds the full model stack; the no-argument constructor leaves every field except
   * subscription null, so it cannot be reloaded or painted.
   */
  public BMgrTable(MgrModel model)
  {
    this.manager       = model.getManager();
    this.model         = model;
    this.componentModel = new Model(this);
    this.dynamicModel  = new DynamicTableModel(componentModel);
    // Only a FolderModel enables deep resolution and folder row shading; otherwise folderModel
    // stays null and both checks are skipped.
    this.folderModel   = (model instanceof FolderModel) ? ((FolderModel)model) : null;

    setModel(this.dynamicModel);
    setController(new Controller(this));
    setSelection(new Selection(this));
    setCellRenderer(new CellRenderer(this));

    // Called last because it needs componentModel and dynamicModel to exist already.
    columnsModified();
  }

  public BAbstractManager getManager() { return manager; }

  /**
   * Maps a visible column index to an index in model.cols, because hidden columns shift view
   * indices. For example, if root column 0 is unseen, view column 0 maps to root column 1.
   */
  public MgrColumn columnIndexToMgrColumn(int column)
  {
    return model.cols[this.dynamicModel.toRootColumnIndex(column)];
  }

  /**
   * True if the component's type is any include type, subtypes included; an empty includes array
   * rejects every component. This relies on reload having set includes.
   */
  protected final boolean include(BComponent c)
  {
    for (int i=0; i<includes.length; i++)
      if (c.getType().is(includes[i])) return true;
    return false;
  }

  public void reload()
  {
    BAbstractManager mgr = manager;
    setContainer(mgr.target);

    // Read again on every reload, so changes to the model's include types take effect on the next
    // reload.
    includes = model.getIncludeTypes();

    BComponent[] rows = resolve();
    // Subscribes before filtering, so parents of rows that model.accept rejects are still watched
    // and can trigger a later reload.
    subscribe(rows);

    Array accepted = new Array(BComponent.class, rows.length);
    for (int i=0; i<rows.length; ++i)
      if (model.accept(rows[i]))
        accepted.add(rows[i]);
    rows = (BComponent[])accepted.trim();

    // Clears the selection before replacing rows, so no selection is left pointing at row indices
    // from the old list.
    getSelection().deselectAll();
    componentModel.setRows(rows);
  }

  private BComponent[] resolve()
  {
    // Deep resolution is used only when a folder model asks for all descendants.
    if (folderModel != null && folderModel.isAllDescendants())
      return resolveDeep();
    else
      return resolveFlat();
  }

  // single level of kids; just iterate
  private BComponent[] resolveFlat()
  {
    BComponent target = manager.target;
    Array acc = new Array(BComponent.class);
    SlotCursor c = target.getProperties();
    while(c.nextComponent())
    {
      // Only component-valued properties are visited because nextComponent skips the other slots.
      Property prop = c.property();
      BComponent comp = (BComponent)c.get();

      // skip hidden or exclusion types
      if (Flags.isHidden(target, prop)) continue;
      if (!include(comp)) continue;

      // add component
      acc.add(comp);
    }
    return (BComponent[])acc.trim();
  }

  // there are nested folders; resolve via bql
  private BComponent[] resolveDeep()
  {
    // execute bql query
    BComponent target = manager.target;
    // The query lists each include type's string form, separated by commas; with two include types
    // A and B it becomes "bql:select slotPath from A, B". The type filter is done by the query
    // here, so include() is not called.
    String bql = "bql:select slotPath from ";
    for (int i=0; i<includes.length; ++i)
    {
      if (i > 0) bql += ", ";
      bql += includes[i];
    }
    // Resolved relative to the target, so only components under it are returned, at any depth.
    BITable result = (BITable)BOrd.make(bql).get(target);

    // unpack result into ords
    BOrd[] ords = new BOrd[result.size()];
    // The query selects one column only, so column 0 holds each row's slot path.
    javax.baja.collection.Column col = result.getColumns().get(0);
    for (int i=0; i<ords.length; ++i)
      ords[i] = BOrd.make(result.get(i, col).toString());

    // batch resolve ords into rows
    return new BatchResolve(ords).resolve(target).getTargetComponents();
  }

////////////////////////////////////////////////////////////////
// Subscriptions
////////////////////////////////////////////////////////////////

  private void subscribe(BComponent[] rows)
  {
    BAbstractManager mgr = manager;
    BComponent target = mgr.target;

    // as parents of rows
    Array list = new Array(BComponent.class);
    // The map acts as a set, so each component is registered with the manager at most once per
    // table, however many reloads run. The target is subscribed even when it has no rows.
    if (subscription.get(target) == null && target != null)
    {
      list.add(target);
      subscription.put(target, target);
    }

    for (int i=0; i<rows.length; ++i)
    {
      // Rows from a deep query can have parents in nested folders; each distinct parent is
      // subscribed so events in those folders are seen.
      BComponent p = (BComponent)rows[i].getParent();
      if (subscription.get(p) == null && p != null)
      {
        list.add(p);
        subscription.put(p, p);
      }
    }

    // Skips registration when every parent is already subscribed.
    if (list.size() == 0) return;
    BComponent[] toSub = (BComponent[])list.trim();
    
    int depth = model.getSubscribeDepth();
    mgr.registerForComponentEvents(toSub, depth);
  }

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  public void columnsModified()
  {
    MgrColumnWrapper[] cols = new MgrColumnWrapper[model.cols.length];
    for (int i=0; i<cols.length; i++) cols[i] = new MgrColumnWrapper(model.cols[i]);
    componentModel.setColumns(cols);

    // check unseen flags
    for (int i=0; i<cols.length; i++)
      dynamicModel.setShowColumn(i, !model.cols[i].isUnseen());

    // The dynamic model is told about the new column set only after the show flags are set, and
    // the columns are then resized to fit.
    dynamicModel.columnsModified();
    sizeColumnsToFit();
  }

////////////////////////////////////////////////////////////////
// Notifications
////////////////////////////////////////////////////////////////

  /**
   * Upon component events, determine if we need to reload our rows.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    boolean reload = false;
    BValue value = null;
    switch(event.getId())
    {
      // Events with id 0 or 2 reload only when the event value is a component; changes to simple
      // values just repaint.
      case 0:
      case 2:
        value = event.getValue();
        if (value != null && value instanceof BComponent)
          reload = true;
        break;

      // For id 1 the new component is subscribed one level shallower than the model's depth,
      // because it already sits one level below a subscribed parent. The reload is skipped while a
      // running learn job is the event's source, so a discovery in progress does not reload for
      // each component it adds.
      case 1:
        value = event.getValue();
        // ignore components added by a learn job that is still running
        if (value != null && value instanceof BComponent &&
            (manager.getLearn() == null ||
             manager.getLearn().getJob() == null ||
             manager.getLearn().jobComplete ||
             manager.getLearn().getJob() != event.getSourceComponent()))
        {
          int depth = model.getSubscribeDepth()-1;
          WbViewEventWorker.getInstance().registerForComponentEventsLater(manager, value.asComponent(), depth);
          reload = true;
        }
        break;
      // Id 4 reloads whatever its value is.
      case 4:
        reload = true;
        break;
      default:
        break;
    }

    // A reload is queued rather than run here, so a burst of events can be handled later instead
    // of resolving rows inside each event callback.
    if (reload)
      WbViewEventWorker.getInstance().reloadLater(this);
    repaint();
  }

////////////////////////////////////////////////////////////////
// Transfer
////////////////////////////////////////////////////////////////

  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    //clear the drop flag
    dropActive = false;
    //let the manager handle the drop
    return getManager().getController().drop(this, cx);
  }

  /**
   * Lets the manager's controller fall back to the table's default drop handling after drop has
   * handed the drop to it.
   */
  CommandArtifact superDrop(TransferContext cx)
    throws Exception
  {
    return super.drop(cx);
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /**
   * Table model which sorts rows by the sort keys of the MgrColumns.
   */
  static class Model
    extends ComponentTableModel
  {
    Model(BMgrTable table) { this.table = table; }

    /**
     * Builds a sort key per row from the column, sorts keys and rows together, then installs the
     * reordered rows. If toSortKey throws for a row, that key is left null and the row is still
     * sorted with the rest.
     */
    public synchronized void sortByColumn(int c, boolean ascending)
    {
      MgrColumn col = table.model.cols[c];
      BComponent[] rows = getRows();
      Object[] keys = new Object[rows.length];
      for (int i=0; i<keys.length; ++i)
      {
        try
        {
          keys[i] = col.toSortKey(rows[i]);
        }
        catch (Exception e)
        {
          continue;
        }
      }
      SortUtil.sort(keys, rows, ascending);
      setRows(rows);
    }


    private final BMgrTable table;
  }

  /**
   * Adapts a MgrColumn to a ComponentTableModel.Column.
   */
  static class MgrColumnWrapper
    implements ComponentTableModel.Column
  {
    /**
     * getValue returns an empty string when the column throws, so one bad row shows a blank cell
     * instead of failing the table.
     */
    MgrColumnWrapper(MgrColumn mgrCol)
    {
      this.mgrCol = mgrCol;
    }
    
    public String getName()
    {
      return mgrCol.getDisplayName();
    }
  
    public Object getValue(BComponent c)
    {
      try
      {
        return mgrCol.get(c);
      }
      catch (Exception e)
      {
        return "";
      }
    }

    MgrColumn mgrCol;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  static class Selection
    extends ComponentTableSelection
  {
    Selection(BMgrTable table) { this.table = table; }

    /**
     * After the base selection update, the manager's commands are refreshed, so command enablement
     * follows the current selection.
     */
    public void updateTable()
    {
      super.updateTable();
      table.manager.controller.updateCommands();
    }

    private final BMgrTable table;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  static class Controller
    extends ComponentTableController
  {
    Controller(BMgrTable table) { this.table = table; }

    /**
     * Double clicks, the popup menu and the options menu are all passed to the manager's
     * controller, which gets the menu the base class built and returns the menu to show.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      table.getManager().getController().cellDoubleClicked(table, event, row, col);
    }

    public BMenu makePopup(ComponentTableSubject subject)
    {
      BMenu menu = super.makePopup(subject);
      return table.getManager().getController().makePopup(table, subject, menu);
    }
    
    public BMenu makeOptionsMenu()
    {
      BMenu menu = super.makeOptionsMenu();
      return table.getManager().getController().makeOptionsMenu(table, menu);
     
    }
  
    private final BMgrTable table;
  }

////////////////////////////////////////////////////////////////
// CellRenderer
////////////////////////////////////////////////////////////////
  
  public static class CellRenderer
    extends ComponentTableCellRenderer
  {
    public CellRenderer(BMgrTable table) { this.table = table; }
  
    /**
     * Return background of the cell.  Folder rows use the
     * theme's grid brush; other rows use the default background.
     */
    public BBrush getBackground(Cell cell)
    {
      // Rows whose type is the folder model's folder type get the theme's grid brush; without a
      // folder model every row uses the default background.
      if (table.folderModel != null)
      {
        BComponent row = table.getComponentAt(cell.row);
        if (row.getType().is(table.folderModel.getFolderType()))
          return Theme.table().getGridBrush();
      }                          
      return super.getBackground(cell);
    }
  
  
    /**
     * Return preferred width of the cell.
     */
    public double getPreferredCellWidth(Cell cell)
    {
      // A column with its own cell renderer decides its width; otherwise the default renderer
      // does.
      TableCellRenderer r = table.columnIndexToMgrColumn(cell.column).getCellRenderer();
      if (r != null)
        return r.getPreferredCellWidth(cell);
      else
        return super.getPreferredCellWidth(cell);
    }
  
    
    /**
     * Paint the cell, using the column's own renderer
     * if it has one.
     */
    public void paintCell(Graphics g, Cell cell)
    {
      TableCellRenderer r = table.columnIndexToMgrColumn(cell.column).getCellRenderer();
      if (r != null)
        r.paintCell(g, cell);
      else
        super.paintCell(g, cell);
    }
    
    /**
     * Text comes from the column's toDisplayString with the manager's current context; any
     * exception gives an empty cell.
     */
    public String getCellText(Cell cell)
    {
      try
      {
        BComponent component = this.getComponentTable().getComponentModel().getComponentAt(cell.row);
        MgrColumn col = table.columnIndexToMgrColumn(cell.column);
        return col.toDisplayString(component, cell.value, table.manager.getCurrentContext());
      }
      catch (Exception e)
      {
        return ""; 
      }
    }
  
    
    private final BMgrTable table; 
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BAbstractManager manager;
  /**
   * Column order in model.cols is the root column order that the dynamic model and
   * columnIndexToMgrColumn refer to.
   */
  MgrModel         model;
  FolderModel      folderModel;
  ComponentTableModel componentModel;
  DynamicTableModel   dynamicModel;
  /**
   * Set by reload from the model and used by include and resolveDeep.
   */
  Type[]           includes;
  /**
   * Keys are components already registered for events, mapped to themselves.
   */
  HashMap          subscription = new HashMap();
}
