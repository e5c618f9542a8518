package com.tridium.workbench.shell;

import com.tridium.workbench.console.BConsole;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbStatusBar;
import javax.baja.workbench.view.BWbView;

/**
 * BWbPane is the content of a shell: the menu bar, the tool bar
 * and the locator bar above, the side bars beside the tabbed
 * views (with the console below them), and the status bar.
 */
public class BWbPane
  extends BEdgePane
{
  public BWbPane()
  {
    throw new IllegalStateException();
  }

  public BWbPane(BNiagaraWbShell shell)
  {
    this.shell = shell;
    BWbProfile profile = shell.getProfile();

    menuBar = profile.makeMenuBar();
    toolBar = new BScrollingToolbarPane(3, profile.makeToolBar());
    locatorBar = profile.makeLocatorBar();
    statusBar = profile.makeStatusBar();
    views = new BViewTabbedPane(shell, this);
    console = new BConsole(shell);
    if (profile.hasSideBar()) sideBar = shell.makeSideBar();

    BEdgePane top = new BEdgePane();
    top.setTop(menuBar == null ? (BWidget)new BNullWidget() : menuBar);
    top.setCenter(toolBar);
    top.setBottom(locatorBar == null ? (BWidget)new BNullWidget() : locatorBar);
    setTop(top);

    viewsAndConsole = new BSplitPane(views, new BNullWidget());
    viewsAndConsole.setOrientation(BOrientation.vertical);
    viewsAndConsole.setDividerPosition(100);
    split = new BSplitPane(sideBar == null ? (BWidget)new BNullWidget() : sideBar, viewsAndConsole);
    split.setDividerPosition(sideBar == null ? 0 : 25);
    setCenter(split);
    setBottom(statusBar == null ? (BWidget)new BNullWidget() : statusBar);
  }

  public BWidget getMenuBar() { return menuBar; }

  public void showStatus(String msg)
  {
    if (statusBar != null) statusBar.showStatus(msg);
  }

  public double getSplitPosition() { return splitPosition; }

  public void setSplitPosition(double pos)
  {
    splitPosition = pos;
    if (sideBar != null && shell.commands.showSideBar.isSelected()) split.setDividerPosition(pos);
  }

  /** Show or hide the side bars. */
  void showSideBar(boolean show)
  {
    if (sideBar == null) return;
    split.setWidget1(show ? (BWidget)sideBar : new BNullWidget());
    split.setDividerPosition(show ? splitPosition : 0);
  }

  /** Show or hide the console below the views. */
  void showConsole(boolean show)
  {
    viewsAndConsole.setWidget2(show ? (BWidget)console : new BNullWidget());
    viewsAndConsole.setDividerPosition(show ? 70 : 100);
  }

  /**
   * Update the bars for the active tab: the view's menus and tool
   * bar are merged in, its status supplement shown, and the locator
   * and side bars told of the change.
   */
  void update(BViewTab tab)
  {
    BWbView view = tab.getView();

    // view menus
    if (menuBar != null)
    {
      for (int i=0; i<viewMenuCount; ++i) if (menuBar.getProperty("view" + i) != null) menuBar.remove("view" + i);
      viewMenuCount = 0;
      BMenu[] menus = view == null ? null : view.getViewMenus();
      if (menus != null)
        for (int i=0; i<menus.length; ++i) menuBar.add("view" + viewMenuCount++, menus[i]);
      menuBar.relayout();
    }

    // view tool bar
    if (mergedToolBar != null) { toolBar.removeMergedToolbar(mergedToolBar); mergedToolBar = null; }
    BToolBar viewToolBar = view == null ? null : view.getViewToolBar();
    if (viewToolBar != null) mergedToolBar = toolBar.addMergedToolbar(viewToolBar);
    toolBar.relayout();

    if (statusBar != null)
    {
      BWidget supplement = view == null ? null : view.getViewStatusBarSupplement();
      statusBar.setSupplement(supplement == null ? new BNullWidget() : supplement);
    }

    if (locatorBar instanceof BNiagaraWbLocatorBar) ((BNiagaraWbLocatorBar)locatorBar).update(tab);
    if (locatorBar != null) locatorBar.activeViewChanged();
    if (sideBar != null) sideBar.activeViewChanged();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPane.class);

  final BNiagaraWbShell shell;
  public final BViewTabbedPane views;
  public BSideBarPane sideBar;
  final BMenuBar menuBar;
  final BScrollingToolbarPane toolBar;
  final BWbLocatorBar locatorBar;
  final BWbStatusBar statusBar;
  final BConsole console;
  final BSplitPane split;
  final BSplitPane viewsAndConsole;
  private double splitPosition = 25;
  private int viewMenuCount;
  private Property mergedToolBar;
}
