package com.tridium.workbench.shell;

import com.tridium.workbench.bookmark.BBookmarkMenu;
import com.tridium.workbench.util.BFileSearch;
import com.tridium.workbench.util.FileFinder;

import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.sidebar.BWbSideBar;
import javax.baja.workbench.tool.BWbTool;
import javax.baja.workbench.view.BWbView;

/**
 * WbCommands holds the commands of a shell and builds its menu
 * bar and tool bar from them.
 */
public class WbCommands
{
  public WbCommands(BNiagaraWbShell shell)
  {
    this.shell = shell;

    newWindow      = new Cmd("newWindow")      { CommandArtifact run() throws Exception { WbMain.openFrame(frame(), getHomeOrd(), shell.profile.getType()); return null; } };
    newTab         = new Cmd("newTab")         { CommandArtifact run() throws Exception { BOrd ord = shell.getActiveOrd(); shell.pane.views.addTab(); shell.hyperlink(ord != null ? ord : getHomeOrd()); return null; } };
    openOrd        = new Cmd("openOrd")        { CommandArtifact run() throws Exception { OpenUtil.openOrd(shell); return null; } };
    openFile       = new Cmd("openFile")       { CommandArtifact run() throws Exception { OpenUtil.openFile(shell); return null; } };
    openDir        = new Cmd("openDirectory")  { CommandArtifact run() throws Exception { OpenUtil.openDir(shell); return null; } };
    recentOrds     = new Cmd("recentOrds")     { CommandArtifact run() throws Exception { return shell.doRecentOrds(); } };
    save           = new Cmd("save")           { CommandArtifact run() throws Exception { shell.save(shell.getActiveView()); return null; } };
    saveAll        = new Cmd("saveAll")        { CommandArtifact run() throws Exception { BSaveAllDialog.saveTabs(shell, getLabel()); return null; } };
    closeTab       = new Cmd("closeTab")       { CommandArtifact run() throws Exception { shell.tab().closeTab(); return null; } };
    closeOtherTabs = new Cmd("closeOtherTabs") { CommandArtifact run() throws Exception { makeCloseOtherTabs(shell.tab()).invoke(); return null; } };
    close          = new Cmd("close")          { CommandArtifact run() throws Exception { if (shell instanceof BNiagaraWbFrame) WbMain.closeFrame((BNiagaraWbFrame)shell); else shell.close(); return null; } };
    exit           = new Cmd("exit")           { CommandArtifact run() throws Exception { WbMain.exit(frame()); return null; } };

    back           = new Cmd("back")           { CommandArtifact run() throws Exception { shell.back(); return null; } };
    forward        = new Cmd("forward")        { CommandArtifact run() throws Exception { shell.forward(); return null; } };
    up             = new Cmd("up")             { CommandArtifact run() throws Exception { shell.up(); return null; } };
    home           = new Cmd("home")           { CommandArtifact run() throws Exception { shell.hyperlink(getHomeOrd()); return null; } };
    refresh        = new Cmd("refresh")        { CommandArtifact run() throws Exception { shell.refresh(); return null; } };
    nextTab        = new Cmd("nextTab")        { CommandArtifact run() throws Exception { shell.pane.views.selectNextTab(); return null; } };
    prevTab        = new Cmd("prevTab")        { CommandArtifact run() throws Exception { shell.pane.views.selectPrevTab(); return null; } };
    refreshTabs    = new Cmd("refreshTabs")    { CommandArtifact run() throws Exception { shell.refreshTabs(); return null; } };

    cut            = new ViewCmd("cut", 0);
    copy           = new ViewCmd("copy", 1);
    paste          = new ViewCmd("paste", 2);
    duplicate      = new ViewCmd("duplicate", 3);
    delete         = new ViewCmd("delete", 4);
    selectAll      = new ViewCmd("selectAll", 5);
    find           = new ViewCmd("find", 6);
    findPrev       = new ViewCmd("findPrev", 7);
    findNext       = new ViewCmd("findNext", 8);
    replace        = new ViewCmd("replace", 9);
    gotoLine       = new ViewCmd("goto", 10);
    findFiles      = new Cmd("findFiles")      { CommandArtifact run() throws Exception { BFileSearch.findFiles(shell); return null; } };
    replaceInFiles = new Cmd("replaceInFiles") { CommandArtifact run() throws Exception { BFileSearch.replaceInFiles(shell); return null; } };
    gotoFile       = new Cmd("gotoFile")       { CommandArtifact run() throws Exception { String s = BDialog.prompt(shell, getLabel(), "", 40); BOrd ord = s == null ? null : FileFinder.findOrd(shell, s); if (ord != null) shell.hyperlink(ord); return null; } };

    findStations   = new Cmd("findStations")   { CommandArtifact run() throws Exception { shell.findStations(); return null; } };
    options        = new Cmd("options")        { CommandArtifact run() throws Exception { BOptionsEditor.openInDialog(shell); return null; } };
    queryBuilder   = new Cmd("bqlQueryBuilder"){ CommandArtifact run() throws Exception { OpenUtil.openQuery(shell); return null; } };
    about          = new Cmd("about")          { CommandArtifact run() throws Exception { shell.hyperlink(getAboutOrd()); return null; } };
    consolePrev    = new Cmd("consolePrev")    { CommandArtifact run() throws Exception { shell.openConsole().gotoLine(-1); return null; } };
    consoleNext    = new Cmd("consoleNext")    { CommandArtifact run() throws Exception { shell.openConsole().gotoLine(1); return null; } };

    showSideBar        = new Toggle("showSideBar", true)         { void changed(boolean b) { shell.pane.showSideBar(b); } };
    console            = new Toggle("console", false)            { void changed(boolean b) { shell.pane.showConsole(b); } };
    pathBarUsesNavFile = new Toggle("pathBarUsesNavFile", true)  { void changed(boolean b) { if (shell.tab() != null) shell.tab().updateShell(); } };

    undoButton = new BButton(shell.getUndoManager().getUndoCommand(), false, true);
    undoButton.setButtonStyle(BButtonStyle.toolBar);
    redoButton = new BButton(shell.getUndoManager().getRedoCommand(), false, true);
    redoButton.setButtonStyle(BButtonStyle.toolBar);
  }

  BNiagaraWbFrame frame() { return shell instanceof BNiagaraWbFrame ? (BNiagaraWbFrame)shell : null; }

////////////////////////////////////////////////////////////////
// Bars
////////////////////////////////////////////////////////////////

  public BMenuBar makeMenuBar()
  {
    BMenuBar bar = new BMenuBar();

    BMenu file = new BMenu(lex.getText("menu.file"));
    file.add("newWindow", newWindow);
    file.add("newTab", newTab);
    file.add("sep0", new BSeparator());
    file.add("openOrd", openOrd);
    file.add("openFile", openFile);
    file.add("openDirectory", openDir);
    file.add("recentOrds", recentOrds);
    file.add("sep1", new BSeparator());
    file.add("save", save);
    file.add("saveAll", saveAll);
    file.add("sep2", new BSeparator());
    file.add("closeTab", closeTab);
    file.add("close", close);
    file.add("exit", exit);
    bar.add("file", file);

    BMenu edit = new BMenu(lex.getText("menu.edit"));
    undoMenu = edit.add("undo", shell.getUndoManager().getUndoCommand());
    redoMenu = edit.add("redo", shell.getUndoManager().getRedoCommand());
    edit.add("sep0", new BSeparator());
    edit.add("cut", cut);
    edit.add("copy", copy);
    edit.add("paste", paste);
    edit.add("duplicate", duplicate);
    edit.add("delete", delete);
    edit.add("selectAll", selectAll);
    bar.add("edit", edit);

    BMenu search = new BMenu(lex.getText("menu.search"));
    search.add("find", find);
    search.add("findNext", findNext);
    search.add("findPrev", findPrev);
    search.add("replace", replace);
    search.add("goto", gotoLine);
    search.add("sep0", new BSeparator());
    search.add("findFiles", findFiles);
    search.add("replaceInFiles", replaceInFiles);
    if (FileFinder.isValid()) search.add("gotoFile", gotoFile);
    bar.add("search", search);

    bar.add("bookmarks", new BBookmarkMenu(lex.getText("menu.bookmarks")));

    BMenu tools = new BMenu(lex.getText("menu.tools"));
    if (shell.profile.hasTools())
    {
      TypeInfo[] installed = BWbTool.getInstalled();
      for (int i=0; i<installed.length; ++i)
        if (shell.profile.hasTool(installed[i])) tools.add(null, new ToolCommand(shell, installed[i]));
      tools.add("sep0", new BSeparator());
    }
    tools.add("findStations", findStations);
    tools.add("bqlQueryBuilder", queryBuilder);
    tools.add("options", options);
    bar.add("tools", tools);

    BMenu window = new BMenu(lex.getText("menu.window"));
    window.add("showSideBar", showSideBar);
    if (shell.profile.hasSideBar())
    {
      BMenu sideBars = new BMenu(lex.getText("menu.sideBars"));
      TypeInfo[] bars = BWbSideBar.getInstalled();
      for (int i=0; i<bars.length; ++i)
        if (shell.profile.hasSideBar(bars[i])) sideBarCommands.add(sideBars.add(null, new SideBarCommand(shell, bars[i])).getCommand());
      window.add("sidebars", new BSubMenuItem(sideBars));
    }
    window.add("sep0", new BSeparator());
    window.add("console", console);
    window.add("pathBarUsesNavFile", pathBarUsesNavFile);
    window.add("sep1", new BSeparator());
    window.add("nextTab", nextTab);
    window.add("prevTab", prevTab);
    window.add("refreshTabs", refreshTabs);
    bar.add("window", window);

    BMenu help = new BMenu(lex.getText("menu.help"));
    help.add("about", about);
    bar.add("help", help);
    return bar;
  }

  public BToolBar makeToolBar()
  {
    BToolBar bar = new BToolBar();
    bar.add("back", back);
    bar.add("forward", forward);
    bar.add("up", up);
    bar.add("home", home);
    bar.add("refresh", refresh);
    bar.add("sep0", new BSeparator());
    bar.add("save", save);
    bar.add("undo", undoButton);
    bar.add("redo", redoButton);
    bar.add("sep1", new BSeparator());
    bar.add("cut", cut);
    bar.add("copy", copy);
    bar.add("paste", paste);
    bar.add("delete", delete);
    return bar;
  }

////////////////////////////////////////////////////////////////
// Ords
////////////////////////////////////////////////////////////////

  /** The home page: the local host. */
  public BOrd getHomeOrd() { return BOrd.make("local:|file:~"); }

  /** The about page of the Workbench. */
  public static BOrd getAboutOrd() { return BOrd.make("workbench:/help/about.html"); }

////////////////////////////////////////////////////////////////
// Update
////////////////////////////////////////////////////////////////

  /** Update the commands' states for the active tab. */
  public void updateTab(BViewTab tab)
  {
    back.setEnabled(tab.history.isBackEnabled());
    forward.setEnabled(tab.history.isForwardEnabled());
    updateView(tab.getView());
  }

  void updateView(BWbView view)
  {
    save.setEnabled(view != null && view.isModified());
    ViewCmd[] v = { cut, copy, paste, duplicate, delete, selectAll };
    for (int i=0; i<v.length; ++i) v[i].setEnabled(view != null && view.isCommandEnabled(v[i].id));
  }

  /** Check the side bar commands of the side bars that are open. */
  void updateSideBars()
  {
    for (int i=0; i<sideBarCommands.size(); ++i) ((SideBarCommand)sideBarCommands.get(i)).update();
  }

  public Command makeCloseTab(final BViewTab tab)
  {
    Command c = new Cmd("closeTab") { CommandArtifact run() throws Exception { tab.closeTab(); return null; } };
    c.setEnabled(closeTab.isEnabled());
    return c;
  }

  public Command makeCloseOtherTabs(final BViewTab tab)
  {
    Command c = new Cmd("closeOtherTabs")
    {
      CommandArtifact run()
      {
        BViewTab[] tabs = shell.pane.views.getTabs();
        for (int i=0; i<tabs.length; ++i) if (tabs[i] != tab) tabs[i].closeTab();
        return null;
      }
    };
    c.setEnabled(closeOtherTabs.isEnabled());
    return c;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  abstract class Cmd extends Command
  {
    Cmd(String key) { super(shell, lex, "commands." + key); }
    public CommandArtifact doInvoke() throws Exception { return run(); }
    abstract CommandArtifact run() throws Exception;
  }

  /** A command the active view handles (by its id). */
  class ViewCmd extends Cmd
  {
    ViewCmd(String key, int id) { super(key); this.id = id; }
    CommandArtifact run() throws Exception
    {
      BWbView view = shell.getActiveView();
      return view == null ? null : view.invokeCommand(id);
    }
    final int id;
  }

  abstract class Toggle extends ToggleCommand
  {
    Toggle(String key, boolean selected)
    {
      super(shell, lex.getText("commands." + key));
      super.setSelected(selected);
    }
    public void setSelected(boolean selected)
    {
      super.setSelected(selected);
      changed(selected);
    }
    abstract void changed(boolean selected);
  }

  /** Invoke a tool. */
  public static class ToolCommand extends Command
  {
    public ToolCommand(BNiagaraWbShell shell, TypeInfo toolType)
    {
      super(shell, toolType.getDisplayName(null));
      this.shell = shell;
      this.toolType = toolType;
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return ((BWbTool)toolType.getInstance()).invoke(shell);
    }
    final BNiagaraWbShell shell;
    final TypeInfo toolType;
  }

  /** Open or close a side bar. */
  public static class SideBarCommand extends ToggleCommand
  {
    public SideBarCommand(BNiagaraWbShell shell, TypeInfo sideBarType)
    {
      super(shell, sideBarType.getDisplayName(null));
      this.shell = shell;
      this.sideBarType = sideBarType;
      update();
    }
    /** Checked when its side bar is open. */
    void update()
    {
      BSideBarPane pane = shell.pane == null ? null : shell.pane.sideBar;
      super.setSelected(pane != null && pane.getSideBar(sideBarType.getType()) != null);
    }
    public void setSelected(boolean selected)
    {
      super.setSelected(selected);
      BSideBarPane pane = shell.pane.sideBar;
      if (pane == null) return;
      BWbSideBar bar = pane.getSideBar(sideBarType.getType());
      if (selected && bar == null) pane.open((BWbSideBar)sideBarType.getInstance());
      if (!selected && bar != null) pane.close(bar);
    }
    final BNiagaraWbShell shell;
    final TypeInfo sideBarType;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make("workbench");

  final BNiagaraWbShell shell;
  public final Command newWindow, newTab, openOrd, openFile, openDir, recentOrds, save, saveAll;
  public final Command closeTab, closeOtherTabs, close, exit;
  public final Command back, forward, up, home, refresh, nextTab, prevTab, refreshTabs;
  public final ViewCmd cut, copy, paste, duplicate, delete, selectAll, find, findPrev, findNext, replace, gotoLine;
  public final Command findFiles, replaceInFiles, gotoFile, findStations, options, queryBuilder, about, consolePrev, consoleNext;
  public final ToggleCommand showSideBar, console, pathBarUsesNavFile;
  public final BButton undoButton, redoButton;
  public BMenuItem undoMenu, redoMenu;
  final java.util.ArrayList sideBarCommands = new java.util.ArrayList();
}
