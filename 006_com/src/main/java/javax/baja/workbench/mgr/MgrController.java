/*
 * Builds the commands of a workbench manager view and keeps them in step with its two tables: a
 * main table of database components and, when the manager is learnable, a learn table of
 * discovered objects. The constructor creates nine commands and tags each with bit flags. The
 * flags decide whether a command appears in the menu bar, tool bar, action bar or either popup,
 * and makeToolBar, makeMenus, makeActionBar and the two makePopup methods filter the lazily built
 * command array by them. updateCommands recomputes which commands are enabled from both table
 * selections and the learn job's state, and init runs it once. Each command's doInvoke forwards to
 * an overridable doXxx method, and most of those fill an MgrEdit dialog with rows and invoke it.
 */
package javax.baja.workbench.mgr;

import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.treetable.TreeTableSubject;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.component.table.ComponentTableSubject;

/**
 * The manager field used throughout is not declared here, so it comes from MgrSupport. Subclasses
 * customize behavior by overriding makeCommands, getDropDownCommands, makeEdit and the doXxx
 * methods.
 */
public class MgrController
    extends MgrSupport
{


  ///////////////////////////////////////////////////////////////
  // constructor
  ///////////////////////////////////////////////////////////////

  public MgrController(BAbstractManager manager)
  {
    // The manager is passed to every command as its owner widget.
    super(manager);
    newCommand   = new New(this, manager);
    edit         = new Edit(this, manager);
    learnMode    = new LearnMode(this, manager);
    discover     = new Discover(this, manager);
    cancel       = new Cancel(this, manager);
    add          = new Add(this, manager);
    match        = new Match(this, manager);
    quickAdd     = new QuickAdd(this, manager);
    quickMatch   = new QuickMatch(this, manager);

    // New and Edit appear in all three bars and the main table popup, whether or not the manager
    // is learnable.
    newCommand.setFlags(   MENU_BAR | TOOL_BAR | ACTION_BAR | POPUP );
    edit.setFlags(         MENU_BAR | TOOL_BAR | ACTION_BAR | POPUP );

    // Learn commands get flags only for learnable managers. Otherwise their flags stay 0, so they
    // remain in the command array and updateCommands still sets their enabled state, but no bar,
    // menu or popup shows them.
    if (manager.isLearnable())
    {
      learnMode.setFlags(  MENU_BAR | TOOL_BAR );
      discover.setFlags(   MENU_BAR | TOOL_BAR | ACTION_BAR );
      cancel.setFlags(     MENU_BAR | TOOL_BAR | ACTION_BAR );
      // Add and Match also go in the learn table popup, while quickAdd and quickMatch appear in
      // the menu bar only.
      add.setFlags(        MENU_BAR | TOOL_BAR | ACTION_BAR | LEARN_POPUP );
      quickAdd.setFlags(   MENU_BAR );
      match.setFlags(      MENU_BAR | TOOL_BAR | ACTION_BAR | LEARN_POPUP );
      quickMatch.setFlags( MENU_BAR );
    }
  }

  public void init()
  {
    // Computes the initial enabled states from the current table selections and learn job.
    updateCommands();
  }

///////////////////////////////////////////////////////////////
// Bars and Menus
///////////////////////////////////////////////////////////////

  public static final int MENU_BAR   = 0x01;
  /**
   * Each flag is a single bit, so a command can carry any combination, tested with (flags & BIT)
   * != 0. For example, add's flags are 0x01|0x02|0x04|0x10 = 0x17.
   */
  public static final int TOOL_BAR   = 0x02;
  public static final int ACTION_BAR = 0x04;
  public static final int POPUP      = 0x08;
  public static final int LEARN_POPUP = 0x10;
  /**
   * BARS combines the three bar bits into 0x07 and excludes both popup bits.
   */
  public static final int BARS = MENU_BAR | TOOL_BAR | ACTION_BAR;

  /**
   * Make the tool bar.
   */
  public BToolBar makeToolBar()
  {
    // build up the tool bar
    BToolBar toolBar = new BToolBar();
    // getCommands returns a copy, so nothing done with it here touches the cached array.
    IMgrCommand[] cmds = getCommands();
    for (int i=0; i<cmds.length; ++i)
    {
      // pick cmds in tool bar
      IMgrCommand cmd = cmds[i];
      if ((cmd.getFlags() & TOOL_BAR) == 0) continue;

      // add cmd(i)
      String name = "cmd"+i;
      // Slot names use the index in the full command array, not the number of buttons added, so
      // names stay unique but may skip numbers. With a learnable manager the default commands give
      // cmd0 to cmd5 and then cmd7, because quickAdd at index 6 is menu-only.
      toolBar.add(name, (Command)cmd);
      // The button is fetched back by name because toolBar.add takes the command and builds the
      // button itself, and the button is needed to attach a drop-down menu.
      BAbstractButton b = (BAbstractButton)toolBar.get(name);

      // configure drop down if avail
      IMgrCommand[] drop = getDropDownCommands(cmd);
      // getDropDownCommands returns null in this class, so a drop-down appears only when a
      // subclass override returns a non-empty array for this command.
      if (drop != null && drop.length > 0)
        b.setMenuController( new MenuController() );

    }
    return toolBar;
  }

  /**
   * Make the menu.
   */
  public BMenu[] makeMenus()
  {
    // build up the menu
    BMenu menu = new BMenu(lex.getText("manager"));
    // Every MENU_BAR command goes into one menu titled from the lexicon key manager.
    IMgrCommand[] cmds = getCommands();
    for (int i=0; i<cmds.length; ++i)
    {
      // pick cmds in menu bar
      if ((cmds[i].getFlags() & MENU_BAR) == 0) continue;

      // add
      menu.add("cmd"+i, (Command)cmds[i]);
    }
    // The returned array always holds exactly that one menu.
    return new BMenu[] { menu };
  }
  
  /**
   * Make the action bar.
   */
  public BWidget makeActionBar()
  {
    // Passes the full command list and leaves the ACTION_BAR filtering to makeActionPane.
    return makeActionPane( getCommands() );
  }

  /**
   * Get the actions grid.
   */
  protected BWidget makeActionPane(IMgrCommand[] cmds)
  { 
    // An empty command array gives a placeholder widget instead of an empty grid.
    if (cmds.length == 0) return new BNullWidget();

    int n = 0;
    BGridPane pane = new BGridPane();
    for (int i=0; i<cmds.length; ++i)
    {
      // pick cmds with ACTION_BAR flag
      IMgrCommand cmd = cmds[i];
      if ( (cmd.getFlags() & ACTION_BAR) == 0 ) continue;

      // make BAbstractButton
      BAbstractButton b = BAbstractButton.make((Command)cmd);
      // Action bar buttons get the same drop-down treatment as tool bar buttons.
      IMgrCommand[] drop = getDropDownCommands(cmd);
      if (drop != null && drop.length > 0)
        b.setMenuController( new MenuController() );
        
      // register cmd(i)
      pane.add("cmd"+i, b);
      n++;
    }
    // The column count equals the number of buttons added, so all action buttons sit in one row.
    // With the default flags that is six for a learnable manager (new, edit, discover, cancel,
    // add, match) and two otherwise.
    pane.setColumnCount(n);
    return pane;
  }
  
  /**
   * MenuController implementation.
   */
  class MenuController implements BAbstractButton.MenuController
  {     
    public boolean isMenuDistinct() { return true; }
    
    public BMenu getMenu(BAbstractButton button)
    {
      // The drop-down list is fetched again each time the menu is built, from the command bound to
      // the pressed button, so an override can return different commands as state changes.
      IMgrCommand[] cmds = getDropDownCommands((IMgrCommand)button.getCommand());
      BMenu menu = new BMenu();
      for (int i=0; i<cmds.length; ++i)
        menu.add(null, (Command)cmds[i]);
      return menu;
    }
  }
  
  /**
   * Get the drop down commands for the specified command.
   */
  public IMgrCommand[] getDropDownCommands(IMgrCommand command)
  {
    // The base hook offers no drop-downs. An override returns the commands to list in a menu
    // beside the given command's tool bar and action bar buttons, and null or empty means a plain
    // button.
    return null;
  }
  
///////////////////////////////////////////////////////////////
// Commands
///////////////////////////////////////////////////////////////

  /**
   * Get array of IMgrCommand instances.  Safe to modify.
   */
  public final IMgrCommand[] getCommands()
  {
    // The array is built once, on the first call to getCommands, getCommandCount or getCommand. A
    // makeCommands override must therefore be ready by then, and later changes to what it would
    // return are not seen.
    if (commands == null) commands = makeCommands();
    // Returns a shallow copy, so callers may reorder or replace entries, but the command objects
    // themselves are shared.
    return commands.clone();
  }
  
  /**
   * Number of commands for the controller.
   */
  public final int getCommandCount()
  {
    if (commands == null) commands = makeCommands();
    return commands.length;
  }
  
  /**
   * Get a command by index.
   */
  public final IMgrCommand getCommand(int index)
  {
    if (commands == null) commands = makeCommands();
    // The index refers to the cached array, and an out-of-range index throws
    // ArrayIndexOutOfBoundsException.
    return commands[index];
  }
  
  /**
   * Get array of IMgrCommand instances.
   */
  protected IMgrCommand[] makeCommands()
  {
    // This order sets the order in every bar, menu and popup, and the index used in cmd slot
    // names. Subclasses can extend the array with append.
    return new IMgrCommand[]
    {
      newCommand,
      edit,
      learnMode,
      discover,
      cancel,
      add,
      quickAdd,
      match,
      quickMatch,
    };
  }
  
  /**
   * Utility to append one array of IMgrCommands
   * to another.
   */
  public static IMgrCommand[] append(IMgrCommand[] a, IMgrCommand[] b)
  {
    // The result holds a's entries followed by b's. For example, lengths 9 and 2 give an
    // 11-element array with b's entries at indexes 9 and 10, and neither input is changed.
    IMgrCommand[] r = new IMgrCommand[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }
  
  /**
   * Update after selection changes.
   */
  public void updateCommands()
  {
    int[] sel = getSelectedRows();
    // Edit needs at least one selected row in the main table.
    edit.setEnabled(sel.length > 0);

    // Without learn support, discover and cancel are forced off.
    if (manager.learn != null) 
    {
      BJob job = manager.learn.getJob();
      // Discover and cancel are complementary. With no job or a job that is not running, only
      // discover is enabled; with a running job, only cancel is.
      discover.setEnabled( job == null || !job.getJobState().isRunning());
      cancel.setEnabled( job != null && job.getJobState().isRunning());
    }
    else  {discover.setEnabled(false); cancel.setEnabled(false); }

    // Add, match and their quick forms are enabled only while learn mode is selected.
    if (learnMode.isSelected())
    {
      int[] learnSel = getLearnSelectedRows();
      add.setEnabled(learnSel.length > 0);
      // Match needs exactly one selected row in each table, and the learn support must accept the
      // pair. For example, two learn rows and one main row disables it.
      match.setEnabled(checkMatch(learnSel, sel));

      // The quick variants copy the state of their normal counterparts, so they must be set after
      // add and match.
      quickAdd.setEnabled(add.isEnabled());
      quickMatch.setEnabled(match.isEnabled());
    }
    else
    {
      add.setEnabled(false);
      match.setEnabled(false);
      quickAdd.setEnabled(false);
      quickMatch.setEnabled(false);
    }
  }
  
  private boolean checkMatch(int[] learnSel, int[] dbSel)
  {
    // Any exception from the lookups below is printed and treated as not matchable, so
    // updateCommands finishes normally.
    try {
      if (learnSel.length != 1 || dbSel.length != 1) return false;
        
      Object dis = getLearnTable().getObjectAt(learnSel[0]);      
      BComponent db = getTable().getComponentModel().getComponentAt(dbSel[0]);
      return manager.getLearn().isMatchable(dis, db);
    }
    catch(Exception e) { e.printStackTrace(); return false; }
  }
  
  /**
   * Get the Edit dialog for add/match/edit.
   */
  public MgrEdit makeEdit(String label)
  {
    // Every dialog for New, Edit, Add and Match comes from here, titled with the command label;
    // override this to supply an MgrEdit subclass.
    return new MgrEdit(getManager(), label);
  }

///////////////////////////////////////////////////////////////
// Selection 
///////////////////////////////////////////////////////////////
  
  /** Get the current table. */
  public final BMgrTable getTable()
  {
    return manager.model.table;
  }
  
  /** Get the current learn table. */
  public final BLearnTable getLearnTable()
  {
    // if not learnable
    if (manager.learn == null) return null;
    // Returns null for managers without learn support.
    return manager.learn.table;
  }  
  
  /** Get the current table selected row indexes. */
  public final int[] getSelectedRows()
  {
    BTable table = getTable();
    // A missing table yields the shared zero-length array rather than null, so callers can test
    // the length directly.
    if (table == null) return emptySelection;
    return table.getSelection().getRows();
  }
  
  /** Get the current learn table selected row indexes. */
  public int[] getLearnSelectedRows()
  {
    BLearnTable table = getLearnTable();
    if (table == null) return emptySelection;
    return table.getSelection().getRows();
  }
  
  /** Get the current table selected components. */
  public final BComponent[] getSelectedComponents()
  {
    BMgrTable table = getTable();
    if (table == null) return emptyComponentTable;
    return table.getSelectedComponents();
  }

///////////////////////////////////////////////////////////////
// Popups
///////////////////////////////////////////////////////////////
  
  /**
   * Make a popup for a table of components.
   */
  public BMenu makePopup(BMgrTable table, ComponentTableSubject subject, BMenu menu)
  {
    // create menu
    if (menu == null) menu = new BMenu();
    // The separator divides any entries already in the passed-in menu from the manager commands
    // added below.
    menu.add(null, new BSeparator());

    // build up the menu
    IMgrCommand[] cmds = getCommands();
    for (int i=0; i<cmds.length; ++i)
    {
      // pick cmds for POPUP flag
      IMgrCommand cmd = cmds[i];
      // Each entry added is named mgr_ plus the command's slot-escaped name, for example mgr_edit.
      if ((cmd.getFlags() & POPUP) == 0) continue;

      // add
      menu.add("mgr_"+cmd.getName(), (Command)cmd);
    }
    
    return menu;
  }
  
  /**
   * Make a popup for a table of objects.
   */
  public BMenu makePopup(BLearnTable table, TreeTableSubject subject, BMenu menu)
  {
    // create menu
    if (menu == null) menu = new BMenu();

    // build up the menu
    IMgrCommand[] cmds = getCommands();
    for (int i=0; i<cmds.length; ++i)
    {
      // pick cmds for LEARN_POPUP flag
      IMgrCommand cmd = cmds[i];
      // Only commands flagged LEARN_POPUP are listed, which are add and match under the default
      // flags.
      if ((cmd.getFlags() & LEARN_POPUP) == 0) continue;

      // add
      menu.add("mgr_"+cmd.getName(), (Command)cmd);
    }
    
    // Show existing is offered only for a single selected object. Its command is disabled when the
    // learn support finds no existing component for that object.
    if (subject.size() == 1)
    {
      BComponent existing = getManager().getLearn().getExisting(subject.get(0));
      menu.add("existing", new ShowExisting(this, table, existing) );    
    }

    // Select all is added to every learn table popup, regardless of command flags.
    menu.add("selectAll", new SelectAll(this, table));

    return menu;
  }  

  /** Override to handle cell double clicks */
  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    // A double click follows the enabled state set by updateCommands and does nothing while edit
    // is disabled.
    if (edit.isEnabled()) edit.invoke();
  }
  
  /** Override to handle cell double clicks in the learn table */
  public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col)  
  {
    // Likewise, a double click in the learn table runs Add only while learn mode is on and a learn
    // row is selected.
    if (add.isEnabled()) add.invoke();
  }  
  
  /** Override in subclass to add items to the Options menu. */
  public BMenu makeOptionsMenu(BMgrTable table, BMenu menu)
  {
    // default adds no items
    return menu;
  }
  
  /** Override in subclass to add items to the Options menu. */
  public BMenu makeOptionsMenu(BLearnTable table, BMenu menu)
  {
    // default adds no items
    return menu;
  }  

  /** Handle drop. */
  public CommandArtifact drop(BMgrTable table, TransferContext cx) throws Exception
  {
     // if drop is from our own learn table, then convert to an add request
    try
    { 
      BAbstractManager mgr = getManager();
      // Data that is missing or not a string throws, and the exception is swallowed below, so the
      // drop falls through to the normal table drop.
      String data = (String)cx.getEnvelope().getData(TransferFormat.string);
      // A drop whose text is exactly dragFromLearn: plus this manager's hash code becomes an Add
      // of the current learn selection. Text carrying a different manager's hash code does not
      // match.
      if (data.equals("dragFromLearn:" + mgr.hashCode())) return add.doInvoke();
    }
    catch (Exception e) {} 
 
    // Every other drop goes to the table's own drop handling.
    return table.superDrop(cx);
  }

///////////////////////////////////////////////////////////////
// Learn
///////////////////////////////////////////////////////////////

  /**  Learn mode. */
  static class LearnMode extends MgrToggleCommand
  {
    LearnMode(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "learnMode"); 
      this.controller = controller; 
    }
    public void setSelected(boolean sel)
    {
      // The toggle state changes first, so updateCommands inside doLearnMode reads
      // learnMode.isSelected() as the new value.
      super.setSelected(sel);
      controller.doLearnMode( sel );
    }
    private final MgrController controller;
  }
  
  /**  Learn mode. */
  public void doLearnMode(boolean learnMode)
  {
    if (manager.learnPane != null)
    {
      // Shows or hides the learn pane and lays out its parent again so the change takes effect.
      manager.learnPane.setVisible(learnMode);
      manager.learnPane.getParentWidget().relayout();
    }
    // Commands are refreshed because add, match and their quick forms depend on learn mode.
    updateCommands();
  }  
  
  /**  Discover. */
  static class Discover extends MgrCommand
  {
    Discover(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "discover"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      return controller.doDiscover(null); 
    }
    private final MgrController controller;
  }  
    
  /**  Discover. */
  public CommandArtifact doDiscover(Context cx) throws Exception 
  { 
    // Base discovery only turns learn mode on and returns no artifact. No job is started here.
    learnMode.setSelected(true);
    return null; 
  }
    
  /**  Cancel. */
  static class Cancel extends MgrCommand
  {
    Cancel(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "cancel"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      return controller.doCancel(null); 
    }
    private final MgrController controller;
  }  
    
  /**  Cancel. */
  public CommandArtifact doCancel(Context cx) throws Exception 
  { 
    if (manager.getLearn() != null) 
    {
      BJob job = manager.getLearn().getJob();
      // Cancels the learn job if one exists, without recomputing any enabled states.
      if (job != null) job.cancel();
    }
    return null; 
  }  

///////////////////////////////////////////////////////////////
// New
///////////////////////////////////////////////////////////////

  /**  New. */
  static class New extends MgrCommand
  {
    New(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "new"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      return controller.doNew(null); 
    }
    public Command doMerge(Command c)
    { 
      // Ignores the given command and returns itself; Edit, Add, QuickAdd, Match and QuickMatch do
      // the same.
      return this;
    }
    private final MgrController controller;
  }
  
  /**  New. */
  public CommandArtifact doNew(Context cx) throws Exception 
  { 
    // A null edit means the prompt was cancelled or no type list was available, and nothing is
    // created.
    MgrEdit edit = promptForNew(cx);
    if (edit == null) return null;
    return edit.invoke(null);
  }
  
  /**  Prompt for new types. */
  public MgrEdit promptForNew(Context cx) throws Exception 
  { 
    // get model
    MgrModel model = manager.getModel();
    MgrTypeInfo[] types = model.getNewTypes();
    // Only a null type list is caught and aborts with an error dialog. An empty array passes
    // through, and the drop-down then has no items.
    if (types == null)
    {
      BDialog.error(manager,
        "Must override BAbstractManager.getNewTypes()");
      return null;
    }
    MgrTypeInfo.markDuplicates(types);
    
    // create dialog
    BListDropDown typeField = new BListDropDown();
    for(int i=0; i<types.length; ++i)
      typeField.getList().addItem(types[i].getIcon(), types[i]);
    // The first type is preselected, and the count field starts at 1.
    typeField.setSelectedIndex(0);
    BTextField countField = new BTextField("1", 6);
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(lex.getText("add.type")));
    grid.add(null, typeField);
    grid.add(null, new BLabel(lex.getText("add.count")));
    grid.add(null, countField);
    
    // prompt (3 = ok/cancel buttons, 2 = cancel)
    String title = newCommand.getLabel();
    int r = BDialog.open(manager, title, grid, BDialog.OK_CANCEL);
    // Only an explicit cancel aborts; any other result goes on to read the fields.
    if (r == BDialog.CANCEL) return null;
    
    // get result
    MgrTypeInfo type = (MgrTypeInfo)typeField.getSelectedItem();
    // Non-numeric count text throws NumberFormatException out of this method. A count of 0 or less
    // yields an edit with no rows.
    int count = Integer.parseInt(countField.getText());
    // Each row added below gets its own new instance of the chosen type plus the full types array,
    // so a count of 3 gives three separate components.
    MgrEdit edit = makeEdit(title);
    
    // initialize
    for(int i=0; i<count; ++i)
      edit.addRow(edit.makeRow(model.newInstance(type), null, types));
    return edit;
  }

///////////////////////////////////////////////////////////////
// Edit
///////////////////////////////////////////////////////////////
  
  /**  Edit. */
  static class Edit extends MgrCommand
  {
    Edit(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "edit");
      this.controller = controller;  
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      // Unlike the other commands, edit passes the manager's current context rather than null.
      return controller.doEdit(controller.manager.getCurrentContext()); 
    }
    public Command doMerge(Command c)
    { 
      return this;
    }
    private final MgrController controller;
  }
  
  /**  Edit. */
  public CommandArtifact doEdit(Context cx) throws Exception 
  { 
    // sel
    BComponent[] sel = getSelectedComponents();
    // With nothing selected, no dialog opens and no artifact is returned.
    if (sel.length == 0) return null;
    
    // create edit
    MgrEdit edit = makeEdit(this.edit.getLabel());
    
    // initialize
    for(int i=0; i<sel.length; ++i) 
      edit.addRow(sel[i]);
    // Every row starts selected in the dialog.
    edit.setSelectAll(true);
    
    // invoke
    return edit.invoke(cx);
  }

///////////////////////////////////////////////////////////////
// Add
///////////////////////////////////////////////////////////////
  
  /**  Add. */
  static class Add extends MgrCommand
  {
    Add(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "add"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      return controller.doAdd((Context)null);
    }
    public Command doMerge(Command c) 
    { 
      return this;
    }
    private final MgrController controller;
  }
  
  /**  QuickAdd. */
  static class QuickAdd extends MgrCommand
  {
    QuickAdd(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "quickAdd"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      // QuickAdd differs from Add only by passing the shared quickContext instead of null, which
      // reaches MgrEdit through invoke.
      return controller.doAdd(quickContext);
    }
    public Command doMerge(Command c) 
    { 
      return this;
    }
    private final MgrController controller;
  }
  
  /**  Add. */
  public CommandArtifact doAdd(Context cx) throws Exception 
  { 
    // Without learn support, or with no learn rows selected, nothing happens and null is returned.
    if (manager.getLearn() != null) 
    {
      Object[] dis = getLearnTable().getSelectedObjects();
      if (dis.length > 0) return doAdd(dis, cx);
    }
    return null;
  }
  
  /**  Add. */
  protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception 
  { 
    // create edit
    MgrEdit edit = makeEdit(add.getLabel());
    
    // initialize
    for(int i=0; i<discovery.length; ++i)
    {
      // convert to types
      Object dis = discovery[i];
      MgrTypeInfo[] types = manager.getLearn().toTypes(dis);
      // Objects that the learn support maps to no type are skipped, and the dialog is invoked even
      // if every object was skipped. For example, three selected objects with one unmapped give a
      // two-row dialog.
      if (types == null || types.length == 0) continue;
      
      // convert to row
      MgrEditRow row = edit.addRow(dis, types);
      // toRow fills the new row from the discovered object.
      manager.getLearn().toRow(dis, row);
    }
    
    // invoke
    return edit.invoke(cx);
  }
  
///////////////////////////////////////////////////////////////
// Match
///////////////////////////////////////////////////////////////
  
  /**  Match. */
  static class Match extends MgrCommand
  {
    Match(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "match"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      return controller.doMatch((Context)null);
    }
    public Command doMerge(Command c) 
    { 
      return this;
    }
    private final MgrController controller;
  }
  
  /**  QuickMatch. */
  static class QuickMatch extends MgrCommand
  {
    QuickMatch(MgrController controller, BWidget owner)
    { 
      super(owner, controller.lex, "quickMatch"); 
      this.controller = controller; 
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      // Same as Match but passes quickContext.
      return controller.doMatch(quickContext); 
    }
    public Command doMerge(Command c) 
    { 
      return this;
    }
    private final MgrController controller;
  }
  
  /**  Match. */
  public CommandArtifact doMatch(Context cx) throws Exception 
  { 
    // preconditions
    if (!manager.isLearnable()) return null;

    // set it and match it
    Object dis = getLearnTable().getSelectedObject();
    // Matching needs both one selected learn object and one selected component; if either is
    // missing, null is returned without a dialog.
    if (dis == null) return null;

    BComponent db = getTable().getSelectedComponent();
    if (db == null) return null;

    return doMatch(dis, db, cx);
  }
  
  /**  Match. */
  protected CommandArtifact doMatch(Object discovery, BComponent database, Context cx) throws Exception 
  { 
    // create edit
    MgrEdit edit = makeEdit(match.getLabel());

    // initialize
    MgrEditRow row = edit.addRow(database);
    // The row starts from the existing database component, and toRow then applies the discovered
    // object's values to it.
    manager.getLearn().toRow(discovery, row);

    // invoke
    return edit.invoke(cx);
  }

///////////////////////////////////////////////////////////////
// Misc
///////////////////////////////////////////////////////////////
  
  /**  Show Existing. */
  static class ShowExisting extends MgrCommand
  {   
    ShowExisting(MgrController controller, BWidget owner, BComponent existing)
    { 
      super(owner, controller.lex, "showExisting"); 
      this.controller = controller; 
      this.existing = existing;
      // The command is disabled when no existing component was found.
      setEnabled(existing != null);
    }
    public CommandArtifact doInvoke() throws Exception
    { 
      // Shows the component's display path in a message dialog titled with the command label.
      BDialog.message(
        getOwner(), getLabel(), existing.toDisplayPathString(null));
      return null;
    }
    
    BComponent existing;
    private final MgrController controller;
  }
  
  /** Select all. */
  static class SelectAll extends MgrCommand
  {
    SelectAll(MgrController controller, BLearnTable owner)
    { 
      // Text comes from the bajaui lexicon under commands.selectAll, not from this controller's
      // lexicon.
      super(owner, UiLexicon.bajaui(), "commands.selectAll"); 
      this.controller = controller; 
    }
    /**
     * Selects every row of the learn table the command was created for.
     */
    public CommandArtifact doInvoke() throws Exception
    { 
      ((BLearnTable)getOwner()).getSelection().selectAll(); 
      return null;
    }
    private final MgrController controller; 
  }

///////////////////////////////////////////////////////////////
// IMgrCommand
///////////////////////////////////////////////////////////////
  
  /**  IMgrCommand. */
  public interface IMgrCommand
  {
    /**
     * The name is used in popup slot names.
     */
    public String getName();
    /**
     * A bitmask of MENU_BAR, TOOL_BAR, ACTION_BAR, POPUP and LEARN_POPUP.
     */
    public int getFlags();
    public void setFlags(int bars);
  }

  /**  MgrCommand. */
  public static class MgrCommand
    extends Command
    implements IMgrCommand
  {
    /**
     * The name is the key base or label passed through SlotPath.escape so it can serve as a slot
     * name. Flags start at 0, so a new command appears nowhere until setFlags is called.
     */
    public MgrCommand(BWidget owner, Lexicon lexicon, String keyBase)
      { super(owner, lexicon, keyBase); this.name = SlotPath.escape(keyBase); }
    public MgrCommand(BWidget owner, String label)
      { super(owner, label); this.name = SlotPath.escape(label); }
    public String getName() { return name; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    private String name;
    private int    flags;
  }  

  /**  MgrToggleCommand. */
  public static class MgrToggleCommand
    extends ToggleCommand
    implements IMgrCommand
  {
    /**
     * The toggle form of MgrCommand, with the same name escaping and flag handling.
     */
    public MgrToggleCommand(BWidget owner, Lexicon lexicon, String keyBase)
      { super(owner, lexicon, keyBase); this.name = SlotPath.escape(keyBase); }
    public MgrToggleCommand(BWidget owner, String label)
      { super(owner, label); this.name = SlotPath.escape(label); }
    public String getName() { return name; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    private String name;
    private int    flags; 
  }  

///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
  
  final static int[] emptySelection = new int[0];
  /**
   * These shared arrays are zero length, so any caller can be handed them.
   */
  final static BComponent[] emptyComponentTable = new BComponent[0];
  /**
   * One shared context object; passing this instance to doAdd or doMatch is all that distinguishes
   * the quick commands.
   */
  final static Context quickContext = new BasicContext();

  /**
   * Supplies the manager menu title, the New dialog labels and the text for each command key base.
   */
  final Lexicon lex = Lexicon.make(MgrController.class);
  /**
   * The command cache, null until makeCommands fills it on first access.
   */
  IMgrCommand[] commands;
  
  /**
   * Each command is held in a field as well as in the array, so updateCommands and the doXxx
   * methods reach it directly even if a makeCommands override leaves it out of the array.
   */
  public final MgrCommand newCommand;
  public final MgrCommand edit;
  public final MgrToggleCommand learnMode;
  public final MgrCommand discover;
  public final MgrCommand cancel;
  public final MgrCommand add;
  public final MgrCommand match;
  public final MgrCommand quickAdd;
  public final MgrCommand quickMatch;
}
