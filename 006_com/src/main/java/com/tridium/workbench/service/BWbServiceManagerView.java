/*
 * Shows every service spec from the service manager in a sortable single-selection table, with
 * Start, Stop and an auto-start check box below it. Rows wrap specs, and the model, the sort and
 * the selection all work on the rows array itself, so a table row index is also an index into
 * rows. Each command acts on the selected spec, then rebuilds rows and re-syncs the commands, and
 * any selection change also re-syncs the commands. Enter or a double click opens the selected
 * service's tool.
 */
package com.tridium.workbench.service;

import java.awt.event.KeyEvent;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public class BWbServiceManagerView
  extends BWbView
{
  public Type getType() { return TYPE; }
  static Class bWbServiceManagerViewClass;

  public static final Type TYPE = Sys.loadType(bWbServiceManagerViewClass == null ? (bWbServiceManagerViewClass = classForName("com.tridium.workbench.service.BWbServiceManagerView")) : bWbServiceManagerViewClass);

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public BWbServiceManagerView()
  {
    // rows starts as an empty array, so the model reports zero rows until updateRows fills it.
    table = new BTable(new Model(this), new Controller(this));
    table.setSelection(new Selection(this));
    table.setMultipleSelection(false);

    BGridPane buttons = new BGridPane(3);
    buttons.setValign(BValign.top);
    buttons.add(null, new BButton(start = new Start(this, this)));
    buttons.add(null, new BButton(stop = new Stop(this, this)));
    buttons.add(null, new BBorderPane(new BCheckBox(autoStart = new AutoStart(this, this)), BInsets.make(0, 0, 0, 10)));

    // Rows are filled before sorting; with nothing selected, updateCommands leaves all three
    // controls disabled.
    updateRows();
    table.sortByColumn(0, true);
    updateCommands();

    BEdgePane edge = new BEdgePane();
    edge.setCenter(BTitlePane.makePane(LEX_TITLE, table));
    edge.setBottom(new BBorderPane(buttons, 10, 10, 0, 10));
    setContent(edge);
  }

  /**
   * Get the spec of the selected row, or null if nothing is selected.
   */
  public BWbServiceSpec getSelectedSpec()
  {
    // A negative row means no selection; the index is used directly on rows, which the model keeps
    // in table order.
    int index = table.getSelection().getRow();
    if (index < 0) return null;
    return rows[index].spec;
  }

  public void updateCommands()
  {
    // inUpdate tells AutoStart.setSelected that the call below is a display refresh, not a user
    // toggle, so it does not write autoStart back to the spec. A selected spec that is not
    // installed is treated like no selection, which disables all three controls.
    inUpdate = true;
    BWbServiceSpec spec = getSelectedSpec();
    if (spec != null && !spec.getInstalled()) spec = null;
    start.setEnabled(spec != null && !spec.getRunning());
    stop.setEnabled(spec != null && spec.getRunning());
    autoStart.setEnabled(spec != null);
    autoStart.setSelected(spec != null && spec.getAutoStart());
    inUpdate = false;
  }

  /**
   * Rebuilds rows, keeping the current order of specs already shown; other specs follow in the
   * manager's property order.
   */
  public void updateRows()
  {
    // Example: rows show [B, A] and the manager has [A, B, C]; the first loop yields B, A and the
    // second appends C, giving [B, A, C], so an earlier sort order survives a refresh. Specs are
    // matched by identity, used keeps a spec from being placed twice, and specs no longer present
    // drop out.
    BWbServiceSpec[] specs = BWbServiceManager.make().getSpecs();
    Row[] newRows = new Row[specs.length];
    boolean[] used = new boolean[specs.length];
    int n = 0;
    for(int i=0; i<rows.length; ++i)
      for(int j=0; j<specs.length; ++j)
        if (!used[j] && specs[j] == rows[i].spec) { used[j] = true; newRows[n++] = new Row(specs[j]); break; }
    for(int j=0; j<specs.length; ++j)
      if (!used[j]) newRows[n++] = new Row(specs[j]);
    rows = newRows;
    repaint();
  }

  public void open()
  {
    BWbServiceSpec spec = getSelectedSpec();
    // typeInfo is set only when the manager's sync finds the type installed, so a spec without it
    // has no tool to open.
    if (spec == null || spec.typeInfo == null) return;
    BWbShell shell = getWbShell();
    shell.hyperlink(BOrd.make("workbench:/tools/"+spec.typeInfo));
  }

//////////////////////////////////////////////////////////////////////////
// Row
//////////////////////////////////////////////////////////////////////////

  /**
   * One table row wrapping a service spec.
   */
  static class Row
  {
    Row(BWbServiceSpec spec)
    {
      this.spec = spec;
    }

    public Object valueAt(int col)
    {
      switch(col)
      {
        // Boolean columns are shown as the strings true and false, so they sort as text.
        case COL_SERVICE:   return spec.getDisplayName(null);
        case COL_INSTALLED: return String.valueOf(spec.getInstalled());
        case COL_AUTO_START: return String.valueOf(spec.getAutoStart());
        case COL_RUNNING:   return String.valueOf(spec.getRunning());
        default: return "?";
      }
    }
    BWbServiceSpec spec;
  }

  //////////////////////////////////////////////////////////////////////////
  // Model
  //////////////////////////////////////////////////////////////////////////

  /**
   * Model to render the table contents
   */
  static class Model extends TableModel
  {
    Model(BWbServiceManagerView outer) { this.outer = outer; }
    public int getRowCount() { return outer.rows.length; }
    public int getColumnCount() { return 4; }
    public String getColumnName(int col)
    {
      switch(col)
      {
        case COL_SERVICE:   return outer.LEX_SERVICE;
        case COL_INSTALLED: return outer.LEX_INSTALLED;
        case COL_AUTO_START: return outer.LEX_AUTO_START;
        case COL_RUNNING:   return outer.LEX_RUNNING;
        default: return "?";
      }
    }
    public Object getSubject(int row) { return outer.rows[row].spec; }
    public Object getValueAt(int row, int col) { return outer.rows[row].valueAt(col); }
    public boolean isColumnSortable(int col) { return true; }
    public void sortByColumn(int col, boolean ascending)
    {
      // Sorts the rows array itself in step with the column values, which keeps the row-to-spec
      // mapping used by getSelectedSpec consistent.
      Object[] keys = new Object[outer.rows.length];
      for(int i=0; i<keys.length; ++i)
        keys[i] = outer.rows[i].valueAt(col);
      SortUtil.sort(keys, outer.rows, ascending);
    }
    public BImage getRowIcon(int row)
    {
      return outer.rows[row].spec.getServiceIcon();
    }
    private final BWbServiceManagerView outer;
  }

//////////////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////////////

  static class Controller
    extends TableController
  {
    Controller(BWbServiceManagerView outer) { this.outer = outer; }

    public void keyPressed(BKeyEvent e)
    {
      // Enter is consumed and opens the selection, but the event still reaches the default table
      // handling.
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        e.consume();
        outer.open();
      }
      super.keyPressed(e);
    }

    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      super.cellDoubleClicked(event, row, col);
      outer.open();
    }

    private final BWbServiceManagerView outer;
  }

//////////////////////////////////////////////////////////////////////////
// Commands
//////////////////////////////////////////////////////////////////////////

  static class Selection extends TableSelection
  {
    Selection(BWbServiceManagerView outer) { this.outer = outer; }
    public void updateTable()
    {
      // Default selection handling runs first, so updateCommands reads the newly selected row.
      super.updateTable();
      outer.updateCommands();
    }
    private final BWbServiceManagerView outer;
  }

  static class Start extends Command
  {
    Start(BWbServiceManagerView outer, BWidget owner)
    {
      super(owner, outer.lex.module, "serviceManager.start");
      this.outer = outer;
    }

    public CommandArtifact doInvoke()
    {
      // Needs a selected spec; updateCommands enables this only for an installed, stopped spec.
      // Rows and commands are then refreshed so the Running column and button states follow the
      // new state.
      outer.getSelectedSpec().start();
      outer.updateRows();
      outer.updateCommands();
      return null;
    }
    private final BWbServiceManagerView outer;
  }

  static class Stop extends Command
  {
    Stop(BWbServiceManagerView outer, BWidget owner)
    {
      super(owner, outer.lex.module, "serviceManager.stop");
      this.outer = outer;
    }

    public CommandArtifact doInvoke()
    {
      // Same flow as Start, enabled only for an installed, running spec.
      outer.getSelectedSpec().stop();
      outer.updateRows();
      outer.updateCommands();
      return null;
    }
    private final BWbServiceManagerView outer;
  }

  static class AutoStart extends ToggleCommand
  {
    AutoStart(BWbServiceManagerView outer, BWidget owner)
    {
      super(owner, outer.lex.module, "serviceManager.autoStart");
      this.outer = outer;
    }

    public void setSelected(boolean sel)
    {
      // The check box state is set before the guard, so a refresh from updateCommands still
      // changes what is shown.
      super.setSelected(sel);

      if (outer.inUpdate)
        return;

      BWbServiceSpec spec = outer.getSelectedSpec();
      // A user toggle saves autoStart through the spec, which also starts the service when it is
      // turned on.
      if (spec != null) spec.updateAutoStart(sel);
      outer.updateRows();
      outer.updateCommands();
    }

    private final BWbServiceManagerView outer;
  }

  /**
   * Column headers, the title and command texts all come from the bajaui lexicon.
   */
  final UiLexicon lex = UiLexicon.bajaui();
  final String LEX_SERVICE    = lex.getText("serviceManager.service");
  final String LEX_INSTALLED  = lex.getText("serviceManager.installed");
  final String LEX_AUTO_START = lex.getText("serviceManager.autoStart");
  final String LEX_RUNNING    = lex.getText("serviceManager.running");
  final String LEX_TITLE = lex.getText("serviceManager.wbServiceManager");

  /**
   * Column indexes shared by Row.valueAt and Model.getColumnName; getColumnCount assumes exactly
   * these four.
   */
  static final int COL_SERVICE    = 0;
  static final int COL_INSTALLED  = 1;
  static final int COL_AUTO_START = 2;
  static final int COL_RUNNING    = 3;

  BTable table;
  Row[] rows = new Row[0];
  Command start;
  Command stop;
  ToggleCommand autoStart;
  boolean inUpdate;
}
