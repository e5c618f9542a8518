/*
 * Shows a workbench dialog that lists every exporter agent that applies to the active view, an
 * exportable table view's table or an ord target, and then runs the chosen exporter. The
 * constructor collects ExporterItem entries, builds an action tab and a setup tab, and preselects
 * an exporter. Picking a list entry calls updateExporter, which sets the shared cur item and loads
 * that exporter's setup editor. The static invoke loop opens the dialog, saves the setup back into
 * the exporter and sends it to one of the action methods. Those methods read cur, so an exporter
 * must be selected before they run.
 */
package com.rennovio.jciTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.file.BExporter;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.ExportOp;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BIExportableTableView;
import javax.baja.workbench.view.BIWbViewExporter;
import javax.baja.workbench.view.BWbView;

/**
 * BJciExportDialog allows user to export the view via file:Exporters
 *
 *
 * @see javax.baja.file.BExporter
 */
public class BJciExportDialog
        extends BDialog
{

  /**
   * Only sets up the commands and panes; exporters, owner and target stay null, so this instance
   * cannot export.
   */
  public BJciExportDialog()
  {
    initialize();
  }

  /**
   * Throws if no exporter applies, so callers never get a dialog with an empty list.
   */
  public BJciExportDialog(BWidget owner, OrdTarget target, BWbView view, boolean preselectPdf)
          throws Exception
  {
    initialize();

    this.owner  = owner;
    this.target = target;
    this.view   = view;

    // find list of exporters
    exporters = findExporters();
    if (exporters.length == 0)
      throw new LocalizableException(lex, "exporter.noExporters");

    // build the run dialog
    BEdgePane root = new BEdgePane();
    BWizardHeader wp =
            new BWizardHeader(icon, lex.getText("commands.export.label"));
    root.setTop(wp);

    BTabbedPane pane = new BTabbedPane();
    pane.addPane(lex.getText("exporter.action"), buildAction());
    pane.addPane(lex.getText("exporter.setup"), setupPane);
    root.setCenter(new BBorderPane(pane));

    // pre-select default exporter
    int selectedIndex = 0;
    if (preselectPdf)
    {
      // The first exporter whose agent type is pdf:PdfExporter wins; if none matches, or
      // preselectPdf is false, index 0 stays selected.
      TypeInfo pdfExporterTypeInfo = Sys.getRegistry().getType("pdf:PdfExporter");
      for(int i =0; i< exporters.length; i++)
      {
        // find the index of the item with the correct type
        if(exporters[i].agent.getAgentType().is(pdfExporterTypeInfo))
        {
          selectedIndex = i;
          break;
        }
      }
    }
    // Selecting through the list lets ExporterListSelection.updateList call updateExporter, which
    // sets cur and the setup pane.
    exporterField.getList().setSelectedIndex(selectedIndex);
  }

  public static CommandArtifact invoke(BWbShell shell, boolean preselectPdf)
          throws Exception
  {
    BWbView       view   = shell.getActiveView();
    OrdTarget target = shell.getActiveOrdTarget();
    return invoke(new BJciExportDialog(shell, target, view, preselectPdf));
  }

  public static CommandArtifact invoke(BWidget owner, BITable table, boolean preselectPdf)
          throws Exception
  {
    // hack dummy document in case we are exporting a table
    OrdTarget base = BOrd.make("view:?dummy=dummy").resolve((BObject)table, table.getTableFacets());

    // create the export dialog
    BJciExportDialog d = new BJciExportDialog(owner, base, null, preselectPdf);

    // invoke the dialog
    return invoke(d);
  }

  public static CommandArtifact invoke(BJciExportDialog d)
          throws Exception
  {
    // Loops only so a failed setup save can reopen the dialog; Cancel returns null, and any
    // handled action ends the loop. The result is null on every path.
    while(true)
    {
      if (open(d.owner, "Export", d, OK | CANCEL) != OK) return null;
      try
      {
        // Writes the editor's values back into the cached exporter instance that the export then
        // uses; setup is null when updateExporter failed, and then this step is skipped.
        if (d.setup != null) d.setup.saveValue();
      }
      catch(Exception e)
      {
        error(d.owner, "Cannot save setup", e);
        continue;
      }
      switch(d.getSelectedAction())
      {
        case VIEW_INTERNAL: viewInternal(d); break;
        case VIEW_EXTERNAL: viewExternal(d); break;
        case EMAIL:         email(d); break;
        case SAVE:          save(d); break;
      }
      break;
    }
    return null;
  }

  static void viewInternal(BJciExportDialog d)
          throws Exception
  {
    // generate a temporary file
    File f = makeTempFile(d);

    // create an ord to the file
    BOrd ord = BFileSystem.INSTANCE.localFileToOrd(f);

    // view the file
    d.shell().hyperlink(ord);
  }

  static File makeTempFile(BJciExportDialog d)
          throws Exception
  {
    // get current exporter
    BExporter exporter  = d.cur.getInstance();
    OrdTarget target = d.cur.target;

    // create a local temporary file to exporter to
    File temp = new File(Sys.getBajaHome(), "temp");
    temp.mkdirs();
    // The file goes in a temp folder under the Baja home, which mkdirs creates if needed, and is
    // named "temp" plus random characters plus the exporter's extension, e.g. temp1234.pdf. It is
    // removed when the VM exits.
    File f = File.createTempFile("temp", "." + exporter.getFileExtension(), temp);
    f.deleteOnExit();

    // export to the file
    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
    try
    {
      exporter.export(ExportOp.make(target, out));
    }
    finally
    {
      // Closing in finally releases the file even when the export throws.
      out.close();
    }

    // return the file
    return f;
  }

  static void viewExternal(BJciExportDialog d)
          throws Exception
  {
    launchExternal(makeTempFile(d));
  }

  public static void launchExternal(File f)
          throws Exception
  {
    String cmd = formatPath(f);
    // Hands the quoted path to the Windows shell's start command, which opens it with the program
    // registered for its extension.
    Runtime.getRuntime().exec("cmd.exe /c start " + cmd);
  }

  /**
   * Splits the canonical path on backslashes and quotes only the parts that contain a space, e.g.
   * C:\Program Files\a.pdf becomes C:\"Program Files"\a.pdf.
   */
  static String formatPath(File f)
          throws Exception
  {
    String path = "";
    String[] parts = TextUtil.split(f.getCanonicalPath(), '\\');
    for (int i = 0; i < parts.length; ++i)
    {
      if (i > 0) path += '\\';
      if (parts[i].indexOf(" ") != -1)
        path += '"' + parts[i] + '"';
      else
        path += parts[i];
    }
    return path;
  }

  static void email(BJciExportDialog d)
          throws Exception
  {
    // not implemented
  }

  static void save(BJciExportDialog d)
          throws Exception
  {
    // get current exporter
    BExporter exporter  = d.cur.getInstance();
    OrdTarget target = d.cur.target;

    // check the template and add extension if necessary
    String ext  = exporter.getFileExtension();
    String path = d.saveOrd.getText();
    // An empty name is rejected before the extension is added, because otherwise it would turn
    // into a bare ".ext".
    if (path.length() == 0)
    {
      error(d.owner, "Illegal filename: " + path);
      return;
    }
    // The test is on the extension text without the dot: with ext "pdf", "report" becomes
    // "report.pdf" and "report.pdf" stays as it is.
    if (!path.endsWith(ext))
      path += '.' + ext;

    // parse as file ord
    BOrd ord = BOrd.make(path);

    // check existing file
    BIFile file;
    try
    {
      // If the ord resolves, the file exists, and the user must agree to overwrite it.
      file = (BIFile)ord.resolve().get();
      if (confirm(d.owner, "File already exists.  Do you want to overwrite?") ==
          NO)
        return;
    }
    catch(UnresolvedException e)
    {
      // For a missing file, the last query is set aside and replaced with an empty FilePath so the
      // rest resolves to the file space, which then creates the file at the saved path. This
      // assumes the last query of the ord is a FilePath.
      OrdQuery[] q = ord.parse();
      FilePath leaf = (FilePath)q[q.length - 1];
      q[q.length - 1] = new FilePath("");
      BFileSpace fs = (BFileSpace)BOrd.make(q).resolve().get();
      file = fs.makeFile(leaf);
    }
    catch(SyntaxException e)
    {
      error(d.owner, "Illegal filename: " + path);
      return;
    }

    // export to the file
    BufferedOutputStream out = new BufferedOutputStream(file.getOutputStream());
    try
    {
      exporter.export(ExportOp.make(target, out));
    }
    finally
    {
      out.close();
    }
  }

  BWidget buildAction()
  {
    // top selector
    exporterField = new BListDropDown();
    // The custom selection is what wires list changes to updateExporter.
    exporterField.getList().setSelection(new ExporterListSelection());
    for (int i = 0; i < exporters.length; ++i)
    {
      ExporterItem ei = exporters[i];
      exporterField.getList().addItem(ei.icon, ei.label);
    }
    BGridPane topSelector = new BGridPane(2);
    topSelector.add(null, new BLabel(lex.getText("exporter.select.exporter")));
    topSelector.add(null, exporterField);

    // view command group
    ToggleCommandGroup action = new ToggleCommandGroup();
    action.add(actionViewInternal);
    action.add(actionViewExternal);
    action.add(actionEmail);
    action.add(actionSave);
    // View External starts selected, which matches SaveBrowse being disabled at construction.
    actionViewExternal.setSelected(true);

    // email field
    email = new BTextField("", 55, false);

    // save field
    saveOrd = new BTextField("", 55, false);

    // save browse button
    BEdgePane saveBrowseRoot = new BEdgePane();
    saveBrowseRoot.setRight(new BButton(saveBrowse));

    // view command group
    BGridPane viewGroup = new BGridPane(1);
    viewGroup.setColumnAlign(BHalign.fill);
    viewGroup.add(null, new BRadioButton(actionViewInternal));
    viewGroup.add(null, new BRadioButton(actionViewExternal));
    viewGroup.add(null, new BRadioButton(actionSave));
    viewGroup.add(null, new BBorderPane(saveOrd, 0, 0, 0, 20));
    viewGroup.add(null, new BBorderPane(saveBrowseRoot, 0, 0, 0, 20));

    // overall action layout
    BGridPane action2 = new BGridPane(1);
    action2.setValign(BValign.top);
    action2.setHalign(BHalign.left);
    action2.add(null, topSelector);
    action2.add(null, new BBorderPane(viewGroup, 10, 0, 0, 0));

    // overall root
    return new BBorderPane(action2);
  }

  ExporterItem[] findExporters()
  {
    Array a = new Array(ExporterItem.class);
    // Order of the list is view exporters, then table exporters for exportable table views, then
    // exporters of the ord target; trim returns an array of exactly the items added.
    if (view != null) findViewExporters(a, view);
    if (view instanceof BIExportableTableView) findTableViewExporters(a, (BIExportableTableView)view);
    if (target != null) findOrdTargetExporters(a, target);
    return (ExporterItem[])a.trim();
  }

  void findViewExporters(Array a, BWbView view)
  {
    // Exporters of a view run against an ord target whose object is the view itself.
    OrdTarget target = BOrd.make("view:" + view.getType()).resolve(view);
    AgentList agents = view.getAgents(null).filter(AgentFilter.is(BIWbViewExporter.TYPE));
    addExporters(a, agents, target);
  }

  void findTableViewExporters(Array a, BIExportableTableView view)
  {
    // Exports the view's table model to a BITable and offers the exporters registered on that
    // table.
    BITable table   = view.getExportTable().getModel().export();
    findOrdTargetExporters(a, BOrd.make("view:?dummy=dummy").resolve((BObject)table, table.getTableFacets()));
  }

  void findOrdTargetExporters(Array a, OrdTarget target)
  {
    AgentList agents = target.get().getAgents(null).filter(AgentFilter.is(BExporter.TYPE));
    addExporters(a, agents, target);
  }

  void addExporters(Array a, AgentList agents, OrdTarget target)
  {
    for (int i = 0; i < agents.size(); ++i)
      a.add(new ExporterItem(agents.get(i), target));
  }

  /**
   * Get the workbench shell of the owner.
   */
  public BWbShell shell()
  {
    return BWbShell.getWbShell(owner);
  }

  void updateExporter(ExporterItem ei)
  {
    try
    {
      // cur is set first, so the actions use this item even if loading the setup editor fails
      // below.
      this.cur = ei;
      BExporter exporter = ei.getInstance();
      // The setup editor is the default workbench view agent of the exporter; it edits the same
      // cached instance that export later uses.
      setup = (BWbEditor)exporter.getAgents().filter(viewFilter).getDefault().getInstance();
      setup.loadValue(exporter);
      setupPane.setContent(setup);

      // Viewing internally is only offered when the exporter has at least one view agent.
      actionViewInternal.setEnabled(exporter.getAgents().filter(viewFilter).size() > 0);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Clearing setup makes invoke skip saveValue, and the pane shows an error label in place of
      // the editor.
      this.setup = null;
      setupPane.setContent(new BLabel("ERROR"));
    }
  }

  int getSelectedAction()
  {
    if (actionViewInternal.isSelected()) return VIEW_INTERNAL;
    if (actionViewExternal.isSelected()) return VIEW_EXTERNAL;
    if (actionEmail.isSelected()) return EMAIL;
    if (actionSave.isSelected()) return SAVE;
    // Reached only if none of the four toggles is selected.
    throw new IllegalStateException();
  }

  /**
   * With array false, the class named by an array descriptor is loaded and its component type is
   * returned, so "[Lx;" yields class x. A missing class is rethrown as an Error.
   */
  static Class loadClass(String name, boolean array)
  {
    try
    {
      Class res = Class.forName(name);
      if (!array)
        res = res.getComponentType();
      return res;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Initialize instance fields and commands
   */
  private final void initialize()
  {
    lex = UiLexicon.bajaui;
    actionViewInternal = new ActionViewInternal(this);
    actionViewExternal = new ActionViewExternal(this);
    actionEmail        = new ActionEmail(this);
    actionSave         = new ActionSave(this);
    saveBrowse         = new SaveBrowse(this);
    setupPane = new BBorderPane();
  }

  /**
   * Pairs an exporter agent with the target it applies to, and caches the icon and display name
   * shown in the dropdown.
   */
  static class ExporterItem
  {
    final AgentInfo agent;
    final OrdTarget target;
    final BImage icon;
    final String label;

    public BExporter getInstance()
    {
      // The exporter is created on first use and then reused, so the values loaded into the setup
      // editor and saved back apply to the instance that exports.
      if (instance == null)
        instance = (BExporter)agent.getInstance();
      return instance;
    }
    private BExporter instance;

    ExporterItem(AgentInfo agent, OrdTarget target)
    {
      this.agent  = agent;
      this.target = target;
      icon        = BImage.make(agent.getIcon(null));
      label       = agent.getDisplayName(null);
    }
  }

  class ActionViewInternal
          extends ToggleCommand
  {
    ActionViewInternal(BWidget owner)
    {
      super(owner, BJciExportDialog.this.lex, "exporter.action.viewInternal");
    }
  }

  class ActionViewExternal
          extends ToggleCommand
  {
    ActionViewExternal(BWidget owner)
    {
      super(owner, BJciExportDialog.this.lex, "exporter.action.viewExternal");
    }
  }

  class ActionEmail
          extends ToggleCommand
  {
    ActionEmail(BWidget owner)
    {
      super(owner, BJciExportDialog.this.lex, "exporter.action.email");
    }
    /**
     * Keeps the email field editable only while this option is selected.
     */
    public void setSelected(boolean f)
    {
      super.setSelected(f);
      email.setEditable(isSelected());
    }
  }

  class ActionSave
          extends ToggleCommand
  {
    ActionSave(BWidget owner)
    {
      super(owner, BJciExportDialog.this.lex, "exporter.action.save");
    }
    /**
     * Keeps the path field and the Browse button active only while Save is selected.
     */
    public void setSelected(boolean f)
    {
      super.setSelected(f);
      saveOrd.setEditable(isSelected());
      saveBrowse.setEnabled(isSelected());
    }
  }

  class SaveBrowse
          extends Command
  {
    SaveBrowse(BWidget owner)
    {
      super(owner, BJciExportDialog.this.lex, "exporter.save.browse");
      setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      BFileChooser fc = BFileChooser.makeSave(getOwner());
      // Neither creating the file nor confirming an overwrite is done here, because save handles
      // both when the export runs.
      fc.setCreateFileOnSave(false);
      fc.setConfirmOverwrite(false);
      BOrd path = fc.show();
      if (path != null)
      {
        // The chosen ord is made relative to the session before it is shown as editable text in
        // the path field.
        path = path.relativizeToSession();
        saveOrd.setText(path.toString());
      }
      return null;
    }
  }

  class ExporterListSelection
          extends ListSelection
  {
    public void updateList()
    {
      super.updateList();
      int selectedIndex = getList().getSelectedIndex();
      // A negative index means nothing is selected, and then the current exporter is left
      // unchanged.
      if (selectedIndex >= 0)
        updateExporter(exporters[selectedIndex]);
    }
  }


  public Type getType() { return TYPE; }
  /**
   * The Type is registered from the dialog's own class, obtained as the component type of its
   * array descriptor.
   */
  public static final Type TYPE = Sys.loadType(loadClass("[Lcom.rennovio.jciTools.BJciExportDialog;", false));

  /**
   * Values returned by getSelectedAction and switched on in invoke.
   */
  static final int VIEW_INTERNAL = 0;
  static final int VIEW_EXTERNAL = 1;
  static final int EMAIL = 2;
  static final int SAVE  = 3;

  /**
   * Matches agents that are workbench views; used to find an exporter's setup editor and its view
   * agents.
   */
  static AgentFilter viewFilter = AgentFilter.is(BWbView.TYPE.getTypeInfo());
  static BImage icon = BImage.make("module://icons/x32/export.png");

  UiLexicon lex;
  BWidget owner;
  BWbView view;
  OrdTarget target;
  /**
   * Filled once by the constructor; the list indices match the dropdown rows.
   */
  ExporterItem[] exporters;
  /**
   * The exporter item last selected; makeTempFile and save read it.
   */
  ExporterItem cur;
  BListDropDown exporterField;
  BTextField email;
  BTextField saveOrd;
  ToggleCommandGroup action;
  ToggleCommand actionViewInternal;
  ToggleCommand actionViewExternal;
  ToggleCommand actionEmail;
  ToggleCommand actionSave;
  Command saveBrowse;
  BBorderPane setupPane;
  /**
   * Null until an exporter's editor loads, and again after a load fails.
   */
  BWbEditor setup;

}
