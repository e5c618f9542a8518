package com.tridium.workbench.shell;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.auth.AuthUtil;
import com.tridium.workbench.bql.builder.BBqlQueryBuilder;
import com.tridium.workbench.console.BConsole;
import com.tridium.workbench.pathbar.BPathBarAgent;
import com.tridium.workbench.sidebars.BNavSideBar;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.security.AuthenticationException;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.WbSys;
import javax.baja.workbench.sidebar.BWbSideBar;
import javax.baja.workbench.view.BWbView;

/**
 * BNiagaraWbShell is the Workbench shell: its profile decides
 * the menus, tool bar, locator bar, side bars and status bar of
 * its pane, and each tab of the pane shows a view of an ord.
 */
public abstract class BNiagaraWbShell
  extends BWbShell
  implements AwtShellManager.ShellPeerFactory, UndoManager.Scope
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BNiagaraWbShell(Type profileType)
  {
    init(profileType);
  }

  public BNiagaraWbShell(Type profileType, ShellPeer peer)
  {
    super(peer);
    init(profileType);
  }

  private void init(Type profileType)
  {
    if (profileType == null) return;
    profile = BWbProfile.make(this, profileType);
    commands = new WbCommands(this);
    pane = new BWbPane(this);
    setContent(pane);
  }

  /** The native peer of the shell; subclasses make their own. */
  public abstract ShellPeer newShellPeer();

  /** The shell that holds the widget, or null. */
  public static BNiagaraWbShell getWbShell(BWidget widget)
  {
    for (BWidget w = widget; w != null; w = w.getParentWidget())
      if (w instanceof BNiagaraWbShell) return (BNiagaraWbShell)w;
    return widget == null || !(widget.getShell() instanceof BNiagaraWbShell) ? null : (BNiagaraWbShell)widget.getShell();
  }

  static BWbApplication app() { return (BWbApplication)BWidget.getApplication(); }

  public BWbProfile getProfile() { return profile; }

  public boolean isApplet() { return this instanceof BNiagaraWbApplet; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /** Open the shell's window; the frame does, the applet lives in its page. */
  public void open() {}
  /** Close the shell's window; the frame does, the applet lives in its page. */
  public void close() {}

  /** Called when the shell opens: lay out the side bars and hook the application. */
  public void initShell()
  {
    // the applet's page shows it, so it is activated here as a frame's window activates a frame
    if (isApplet()) ((AwtShellManager)widgetSupport(null)).activate();
    loadSideBar();
    commands.updateSideBars();
    commands.showSideBar.setSelected(commands.showSideBar.isSelected());
    commands.console.setSelected(commands.console.isSelected());
    BViewTab tab = tab();
    if (tab != null) { tab.updateShell(); tab.fireActivated(); }
  }

  /** Called when the shell goes away: deactivate the views. */
  public void shutdownShell()
  {
    saveSideBar();
    BViewTab[] tabs = pane.views.getTabs();
    for (int i=0; i<tabs.length; ++i) tabs[i].fireDeactivated();
    if (isApplet()) ((AwtShellManager)widgetSupport(null)).deactivate();
  }

  /** Ask to save the modified views; false when the user cancels. */
  public boolean confirmClose()
  {
    return BSaveAllDialog.saveTabs(this, commands.close.getLabel()) != BSaveAllDialog.CANCEL;
  }

  public boolean confirmHyperlink() { return confirmHyperlink(tab()); }

  /**
   * Ask to save the tab's view when it is modified before it is
   * replaced; false when the user cancels.
   */
  public boolean confirmHyperlink(BViewTab tab)
  {
    if (tab == null || tab.view == null || !tab.view.isModified()) return true;
    int r = BDialog.confirm(this, tab.getDisplayName(), UiLexicon_saveChanges(), BDialog.YES | BDialog.NO | BDialog.CANCEL);
    if (r == BDialog.CANCEL) return false;
    if (r == BDialog.YES) { save(tab.view); if (tab.view.isModified()) return false; }
    return true;
  }

  private static String UiLexicon_saveChanges() { return javax.baja.ui.util.UiLexicon.bajaui().getText("saveChanges"); }

  /** The side bar pane of a new pane. */
  BSideBarPane makeSideBar() { return new BSideBarPane(); }

  void loadSideBar() {}
  void saveSideBar() {}

  /** Log off: close the views of remote sessions. */
  void autoLogoff() { logoff(); }

  void logoff()
  {
    BViewTab[] tabs = pane.views.getTabs();
    for (int i=0; i<tabs.length; ++i)
    {
      String ord = String.valueOf(tabs[i].getOrd());
      if (ord.indexOf("fox:") >= 0 || ord.indexOf("foxs:") >= 0) tabs[i].stopView(true);
    }
    if (tab() != null) hyperlink(commands.getHomeOrd());
  }

////////////////////////////////////////////////////////////////
// Tabs
////////////////////////////////////////////////////////////////

  /** The active tab. */
  public BViewTab tab() { return pane == null ? null : pane.views.tab(); }

  public BWbView getActiveView() { BViewTab t = tab(); return t == null ? null : t.view; }
  public BOrd getActiveOrd() { BViewTab t = tab(); return t == null ? null : t.ord; }
  public OrdTarget getActiveOrdTarget() { BViewTab t = tab(); return t == null ? null : t.target; }

  public BWidget getMenuBar() { return pane.getMenuBar(); }

  /** Resolve an ord for the shell. */
  public OrdTarget resolve(BOrd ord, javax.baja.sys.Context cx) { return ord.resolve(null, cx); }

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  public void hyperlink(HyperlinkInfo info)
  {
    if (info.getMode() == BHyperlinkMode.newShell && this instanceof BNiagaraWbFrame)
    {
      WbMain.openFrame((BNiagaraWbFrame)this, info.getOrd(), profile.getType());
      return;
    }
    if (info.getMode() == BHyperlinkMode.newTab) pane.views.addTab();
    doHyperlink(info);
  }

  /**
   * Show the ord in the active tab: resolve it, pick the view (the
   * one the ord's view query names, else the first the profile
   * allows), load the target into it and record the ord in the
   * history.
   */
  public void doHyperlink(HyperlinkInfo info)
  {
    BOrd ord = info.getOrd();
    BViewTab tab = tab();
    if (!profile.canHyperlink(ord) || !WbMain.isKioskAccessible(ord)) return;
    if (!confirmHyperlink(tab)) return;

    enterBusy();
    try
    {
      // a trailing view query names the view
      String viewId = null;
      BOrd targetOrd = ord;
      OrdQuery[] q = ord.parse();
      if (q.length > 1 && q[q.length-1] instanceof ViewQuery)
      {
        viewId = ((ViewQuery)q[q.length-1]).getViewId();
        targetOrd = BOrd.make(q, 0, q.length-1);
      }

      OrdTarget target = resolveSignedIn(targetOrd, info);
      BObject obj = target.get();

      AgentList agents = profile.getAgents(obj).filter(WbSys.getViewsFilter(this, obj));
      AgentInfo agent = null;
      for (int i=0; i<agents.size() && agent == null; ++i)
        if (viewId == null || agents.get(i).toString().equals(viewId)) agent = agents.get(i);
      if (agent == null)
      {
        error(tab, ord, "No view for " + obj.getType() + (viewId == null ? "" : " (" + viewId + ")"), null, true);
        return;
      }

      BWbView view = profile.customizeView((BWbView)agent.getInstance());
      tab.stopView(false);
      tab.ord = ord;
      tab.target = target;
      tab.agent = agent;
      tab.agents = agents;
      tab.view = view;
      tab.fault = null;
      tab.getLabel().setText(BViewTabbedPane.toTabName(ord, target));
      tab.setContent(view);
      view.loadValue(obj, target);
      tab.pathBarAgents = BPathBarAgent.make(ord, target, commands.pathBarUsesNavFile.isSelected());

      if (!relinking)
      {
        WbHistory.Entry entry = tab.history.append(ord);
        if (obj instanceof javax.baja.nav.BINavNode)
          entry.icon = javax.baja.gx.BImage.make(((javax.baja.nav.BINavNode)obj).getNavIcon());
        history.recentAdd(entry);
      }

      tab.fireActivated();
      tab.updateShell();
      showStatus(String.valueOf(ord));
    }
    catch (Exception e)
    {
      error(tab, ord, String.valueOf(e.getMessage() == null ? e : e.getMessage()), e, true);
    }
    finally
    {
      exitBusy();
    }
  }

  /**
   * Resolve a hyperlink's ord; a fox session it reaches is connected. Where a session asks for
   * credentials, those the hyperlink carries (from the open dialog; the connect dialog's are blank)
   * go first, then single sign on, then the login dialog, until the session lets the user in or
   * the user cancels.
   */
  private OrdTarget resolveSignedIn(BOrd ord, HyperlinkInfo info)
  {
    BICredentials creds = info instanceof NHyperlinkInfo ? ((NHyperlinkInfo)info).getCredentials() : null;
    for (boolean again = false; ; )
    {
      try
      {
        OrdTarget target = ord.resolve();
        if (target.get() instanceof BFoxSession) ((BFoxSession)target.get()).connect();
        return target;
      }
      catch (AuthenticationException e)
      {
        AuthenticationRealm realm = e.getAuthenticationRealm();
        if (creds != null && realm != null && !((BValue)creds).equivalent(realm.makeCredentials())) { realm.setCredentials(creds); creds = null; continue; }
        if ((again || !AuthUtil.resolveSSO(e)) && !AuthUtil.challenge(this, e, again)) throw e;
        again = true;
      }
      catch (java.io.IOException e)
      {
        throw new BajaRuntimeException(e.getMessage(), e);
      }
    }
  }

  /**
   * Show the error display in the tab in place of a view.
   */
  public void error(BViewTab tab, BOrd ord, String msg, Throwable ex, boolean clearView)
  {
    if (ex != null) ex.printStackTrace();
    if (clearView) tab.stopView(false);
    tab.ord = ord;
    tab.fault = null;
    tab.getLabel().setText(BViewTabbedPane.toTabName(ord, null));
    tab.setContent(profile.makeErrorDisplay(this, msg, ord, ex));
    tab.updateShell();
    showStatus(msg);
  }

  void back()
  {
    BViewTab tab = tab();
    BOrd ord = tab.history.back();
    if (ord != null) relink(tab, ord); else browserBack();
  }

  void forward()
  {
    BViewTab tab = tab();
    BOrd ord = tab.history.forward();
    if (ord != null) relink(tab, ord); else browserForward();
  }

  /** Show an ord of the history without recording it again. */
  private void relink(BViewTab tab, BOrd ord)
  {
    relinking = true;
    try { doHyperlink(new HyperlinkInfo(ord)); }
    finally { relinking = false; }
  }

  void browserBack() {}
  void browserForward() {}

  /** Go to the parent of the active target in the nav tree. */
  void up()
  {
    OrdTarget t = getActiveOrdTarget();
    if (t == null || !(t.get() instanceof javax.baja.nav.BINavNode)) return;
    javax.baja.nav.BINavNode parent = ((javax.baja.nav.BINavNode)t.get()).getNavParent();
    if (parent != null) hyperlink(parent.getNavOrd());
  }

  /** Load the active ord again. */
  void refresh()
  {
    BViewTab tab = tab();
    if (tab == null || tab.ord == null) return;
    BOrd ord = tab.ord;
    if (tab.view == null || !tab.view.isModified()) tab.stopView(false);
    relink(tab, ord);
  }

  void refreshTabs()
  {
    BViewTab active = tab();
    BViewTab[] tabs = pane.views.getTabs();
    for (int i=0; i<tabs.length; ++i)
    {
      pane.views.selectLabelPane(tabs[i]);
      refresh();
    }
    pane.views.selectLabelPane(active);
  }

  CommandArtifact doRecentOrds()
  {
    BRecentList list = new BRecentList();
    list.load(history.recentList());
    // a row picked by key or double click closes the dialog itself
    if (BDialog.open(this, commands.recentOrds.getLabel(), list, BDialog.OK_CANCEL) != BDialog.OK && list.result == null) return null;
    HyperlinkInfo result = list.result();
    if (result != null) hyperlink(result);
    return null;
  }

  void findStations()
  {
    BStationFinder finder = new BStationFinder();
    if (BDialog.open(this, commands.findStations.getLabel(), finder, BDialog.OK_CANCEL) != BDialog.OK) return;
    BOrd result = finder.result();
    if (result != null) hyperlink(result);
  }

////////////////////////////////////////////////////////////////
// Save
////////////////////////////////////////////////////////////////

  /** Save the view's edits; an error is shown, not thrown. */
  public void save(BWbView view)
  {
    if (view == null) return;
    try
    {
      view.saveValue();
      updateCommands();
    }
    catch (Exception e)
    {
      BDialog.error(this, commands.save.getLabel(), String.valueOf(e.getMessage() == null ? e : e.getMessage()), e);
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public Command getSaveCommand() { return commands.save; }
  public Command getRefreshCommand() { return commands.refresh; }
  public Command getBackCommand() { return commands.back; }
  public Command getForwardCommand() { return commands.forward; }

  public void updateCommands()
  {
    if (commands != null) commands.updateView(getActiveView());
  }

  public UndoManager getUndoManager()
  {
    if (installedUndoManager == null) installedUndoManager = new UndoManager(this);
    return installedUndoManager;
  }

  public UndoManager getInstalledUndoManager() { return getUndoManager(); }
  public void setInstalledUndoManager(UndoManager undoManager) { installedUndoManager = undoManager; }

////////////////////////////////////////////////////////////////
// Status, console, nav tree
////////////////////////////////////////////////////////////////

  public void showStatus(String msg) { doShowStatus(msg); }

  abstract void doShowStatus(String msg);

  /** Show the console and return it. */
  public BConsole openConsole()
  {
    commands.console.setSelected(true);
    return pane.console;
  }

  public BConsole getConsole() { return pane.console; }

  public void syncTree() { syncTree(false); }

  /** Select the active ord in the nav side bar; a silent sync shows no message when it fails. */
  public void syncTree(boolean silence)
  {
    if (pane.sideBar == null) return;
    BWbSideBar bar = pane.sideBar.getSideBar(BNavSideBar.TYPE);
    if (bar instanceof BNavSideBar) ((BNavSideBar)bar).syncTree(silence);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);

  /** The recent ords of all shells. */
  public static final WbHistory history = new WbHistory();

  public BWbProfile profile;
  public WbCommands commands;
  public BWbPane pane;
  public BFileChooser fileChooser;
  public BDirectoryChooser dirChooser;
  public BBqlQueryBuilder bqlBuilder;
  private UndoManager installedUndoManager;
  private boolean relinking;
}
