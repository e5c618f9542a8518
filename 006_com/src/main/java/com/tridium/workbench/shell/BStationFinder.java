/*
 * Lets the user pick a station found on the local network and returns an ord for it, shown as the
 * body of an option dialog. The first paint disables the dialog's OK button and starts a
 * background thread, and `run` fills `rows` from `Learn.learn`. It then swaps the progress pane
 * for the table. The nested `Model`, `Controller` and `Selection` all read the outer `rows` and
 * `cols` arrays, so their row and column indexes match. The host-name/host-address toggle pair
 * decides how each row becomes an ord, and its last choice is kept in a static for the next
 * dialog.
 */
package com.tridium.workbench.shell;

import com.tridium.fox.session.MulticastServer;
import com.tridium.fox.sys.BLearnStation;
import com.tridium.fox.sys.Learn;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
  * Learn dialog used by the shell to find IP Stations.
  *
  */
public class BStationFinder
  extends BEdgePane
  implements Runnable, MulticastServer.RollcallCallback
{
  static BImage findIcon = BImage.make("module://icons/x32/magnifyingGlass.png");
  static BImage foxIcon  = BImage.make("module://icons/x16/fox.png");
  static BImage foxsIcon = BImage.make(BIcon.make(BIcon.std("fox.png"), BIcon.std("badges/lock.png")));

  /**
   * Shared across all finder instances, so the next dialog opens with whichever host option was
   * last chosen; `HostToggle.selected` writes it.
   */
  static boolean lastUseHostName = true;

  Lexicon lex = UiLexicon.bajaui();
  BProgressBar progressBar;
  BTable table;
  /**
   * One column per `BLearnStation` property, in property order; `Row.valueAt` indexes this array
   * with the model's column index.
   */
  Column[] cols;
  /**
   * Starts empty so the model reports zero rows until `run` replaces it with the learned stations.
   */
  Row[] rows = new Row[0];
  /**
   * Set only when a row is opened by Enter or double-click, and then it takes priority over the
   * table selection in `result()`.
   */
  BOrd result;
  boolean firstPaint = true;
  BButton ok;
  
  ToggleCommand useHostName    = new ToggleCommand(this, "Use Host Name");
  ToggleCommand useHostAddress = new ToggleCommand(this, "Use Host Address");

  public BStationFinder()
  {
    // columns
    Property[] props = new BLearnStation().getPropertiesArray();
    // Builds one column for every property of a blank `BLearnStation`, so the table can show any
    // learned field; only those flagged `SUMMARY` are made visible below.
    cols = new Column[props.length];
    for(int i=0; i<cols.length; ++i) cols[i] = new Column(props[i]);

    // table
    DynamicTableModel model = new DynamicTableModel(new Model(this));
    this.table = new BTable(model, new Controller(this));
    this.table.setSelection(new Selection(this));
    this.table.setMultipleSelection(false);
    for(int i=0; i<cols.length; ++i)
      model.setShowColumn(i, (cols[i].prop.getDefaultFlags() & Flags.SUMMARY) != 0);

    // center wait
    BGridPane p = new BGridPane(1);
    BLabel label = new BLabel(findIcon, lex.getText("findStations.learning"));
    label.setFont(Theme.widget().getBoldText());
    progressBar = new BProgressBar();
    p.add(null, label);
    p.add(null, progressBar);
    setCenter(new BBorderPane(p, BBorder.inset, BInsets.make(0,0,0,0)));
    
    // Initialize and group the toggle buttons so that both can't be selected at the same time
    boolean learnStateIsName = lastUseHostName;
    HostToggle toggleGroup = new HostToggle(this);
    toggleGroup.add(useHostName);
    toggleGroup.add(useHostAddress);
    if (learnStateIsName)
      useHostName.setSelected(true);
    else
      useHostAddress.setSelected(true);
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    // on first paint disable OK until a station is selected, then start learning
    if (firstPaint)
    {
      // Requires the finder to be hosted in a `BOptionDialog`, since the OK button is fetched from
      // it; `Selection.updateTable` later enables that button.
      BOptionDialog dialog = (BOptionDialog)getShell();
      ok = dialog.getOkButton();
      ok.setEnabled(false);
      
      // Cleared before `learn()` so that repaints during learning do not start a second learn
      // thread.
      firstPaint = false;
      learn();      
    }
    super.paint(g);
  }

////////////////////////////////////////////////////////////////
// Ui
////////////////////////////////////////////////////////////////

  public void learn()
  {
    // Learning runs off the painting thread so the progress bar can keep moving while stations are
    // gathered.
    new Thread(this, "Ui:FindStations").start();
  }  

  /**
   * Moves the progress bar to the given percentage; `run` hands this object to `Learn.learn` as
   * its callback.
   */
  public void completed(int percent)
  {
    if (progressBar != null) progressBar.setValue(percent);
  }

  public void run()
  {
    try
    {
      // learn
      BLearnStation[] stations = Learn.learn(5000, this);

      // build table with results
      rows = new Row[stations.length];
      // Wraps each learned station in a `Row`, then `updateRows` applies the current host choice
      // before the table is shown.
      for(int i=0; i<stations.length; ++i) rows[i] = new Row(stations[i]);
      updateRows();
      
      // switch pane contents
      setCenter(new BBorderPane(table, BBorder.inset, BInsets.make(0,0,0,0)));
      // Starts sorted ascending on the first model column; `Model.sortByColumn` reorders `rows`
      // itself, so indexes used later by `result()` and the controller follow the sorted order.
      table.sortByColumn(0, true);
      relayout();
    }
    catch(LocalizableRuntimeException ex)
    {
      BDialog.error(getShell(), BDialog.TITLE_ERROR, ex.getLocalizedMessage(), ex); // the error's text as message (it showed the title twice)
      BOptionDialog dialog = (BOptionDialog)getShell();
      // A failed learn ends the whole dialog with close code 2, so no result is returned.
      dialog.close(2);
    }
    catch(Exception e)
    {
      // Any other failure is printed, shown to the user and the dialog is closed.
      e.printStackTrace();
      BDialog.error(getShell(), BDialog.TITLE_ERROR, e.toString(), e);
      BOptionDialog dialog = (BOptionDialog)getShell();
      dialog.close(2);
    }
  }

  /**
   * Records the opened row's ord and closes the dialog at once; `result()` then returns that ord
   * even if the selection differs.
   */
  public void hyperlink(Row row)
  {
    result = row.toOrd();
    BDialog dialog = (BDialog)getShell();
    dialog.close();
  }

  /**
   * Resolution order: an ord from `hyperlink`, else the selected table row, else null when nothing
   * is selected.
   */
  public BOrd result() 
  { 
    if (result != null) return result; 
    
    int row = table.getSelection().getRow();
    if (row >= 0) return rows[row].toOrd();
    
    return null;
  }  

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    setPreferredSize(500,400);
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  void updateRows()
  {
    // Reads the toggle state once and applies it to every station through `invariant` before the
    // model is told to refresh.
    Row[] rows = this.rows; 
    boolean useHostName = this.useHostName.isSelected();
    for(int i=0; i<rows.length; ++i) rows[i].station.invariant(useHostName);
    table.getModel().updateTable();
  }
  
////////////////////////////////////////////////////////////////
// Row
////////////////////////////////////////////////////////////////

  class Row
  {
    Row(BLearnStation station)
    {
      this.station = station;
    }
    /**
     * Looks up the column's property on the wrapped station, so cell values always come from the
     * `BLearnStation` itself.
     */
    public Object valueAt(int col)
    {             
      return station.get(BStationFinder.this.cols[col].prop);
    }
    public BOrd toOrd()
    {
      // Builds the ord from the current toggle state, not the state at learn time. Example: host
      // "hostA", scheme "fox", port 1911 gives "ip:hostA|fox:1911".
      String host = BStationFinder.this.useHostName.isSelected() ? station.getHostName() : station.getHostAddress();
      return BOrd.make("ip:"+host+"|"+station.getScheme()+":"+station.getFoxPort());
    }    
    public BImage getIcon()
    {
      // Stations using the "foxs" scheme, in any letter case, get the lock-badged icon; every
      // other scheme gets the plain fox icon.
      if (station.getScheme().equalsIgnoreCase("foxs")) return foxsIcon;
      return foxIcon;
    }
    
    BLearnStation station;
  }
  
////////////////////////////////////////////////////////////////
// Column
////////////////////////////////////////////////////////////////

  class Column
  {
    Column(Property prop)
    {
      this.name = prop.getDefaultDisplayName(null);
      this.prop  = prop;
    }
    public String name;
    public Property prop;
  }

////////////////////////////////////////////////////////////////
// Table Model
////////////////////////////////////////////////////////////////

  static class Model extends TableModel
  {
    Model(BStationFinder finder)
    {
      this.finder = finder;
    }
    public int getRowCount()
    {
      return finder.rows.length;
    }
    public int getColumnCount()
    {
      return finder.cols.length;
    }
    public String getColumnName(int c)
    {
      return finder.cols[c].name;
    }
    public Object getValueAt(int r, int c)
    {
      return finder.rows[r].valueAt(c);
    }
    public Object getSubject(int r)
    {
      return finder.rows[r];
    }
    public BImage getRowIcon(int r)
    {
      return finder.rows[r].getIcon();
    }
    public boolean isColumnSortable(int c)
    {
      return true;
    }
    /**
     * `keys[r]` holds the value of column `c` for `rows[r]`, and SortUtil sorts the two arrays
     * together. This reorders the shared `rows` array, not a view of it.
     */
    public void sortByColumn(int c, boolean ascending)
    {
      Object[] keys = new Object[finder.rows.length];
      for(int r=0; r<finder.rows.length; ++r) keys[r] = finder.rows[r].valueAt(c); 
      SortUtil.sort(keys, finder.rows, ascending);
    }

    private final BStationFinder finder;
  }

////////////////////////////////////////////////////////////////
// HostToggle ToggleCommandGroup
////////////////////////////////////////////////////////////////

  static class HostToggle extends ToggleCommandGroup {

    HostToggle(BStationFinder finder) { this.finder = finder; }

    protected void selected(ToggleCommand selected) {
      // Records the choice for later dialogs and rebuilds the rows, so the table and any ord made
      // afterwards use the new host form.
      lastUseHostName = (selected == finder.useHostName);
      finder.updateRows();
    }
    
    private final BStationFinder finder;
  }
  
////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  static class Controller extends TableController
  {
    Controller(BStationFinder finder)
    {
      this.finder = finder;
    }

    public void handleEnter(BKeyEvent e)
    {
      super.handleEnter(e);
      int row = getSelection().getRow();
      // Enter opens the selected row like a double-click; with no selection (row -1) nothing
      // happens.
      if (row >= 0) finder.hyperlink(finder.rows[row]);
    }

    public void cellDoubleClicked(BMouseEvent e, int row, int col)
    {
      finder.hyperlink(finder.rows[row]);
    }

    public BMenu makeOptionsMenu()
    {
      BMenu m = super.makeOptionsMenu();
      m.add(null, new BSeparator());
      // The menu items are bound to the same toggle commands as the `HostToggle` group, so
      // choosing one from the menu goes through the same selection handling.
      m.add(null, new BRadioButtonMenuItem(finder.useHostName));
      m.add(null, new BRadioButtonMenuItem(finder.useHostAddress));
      return m;
    }
    
    private final BStationFinder finder;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////
  static class Selection extends TableSelection
  {
    Selection(BStationFinder finder)
    {
      this.finder = finder;
    }

    public void updateTable()
    {
      // Enable OK only when a station is selected
      finder.ok.setEnabled(getRow() >= 0);

      super.updateTable();
    }

    private final BStationFinder finder;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BStationFinder.class);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
}
