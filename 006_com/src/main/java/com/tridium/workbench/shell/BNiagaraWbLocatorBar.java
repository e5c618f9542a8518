/*
 * Locator bar whose center is a path bar for the shell, with an optional back and forward browser
 * bar on its left. The browser bar is created on the first update for an applet shell whose
 * showBackAndForwardsButtons parameter is true. Each update refreshes the browser bar, if present,
 * and the path bar from the given tab.
 */
package com.tridium.workbench.shell;

import com.tridium.workbench.pathbar.BPathBar;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbShell;

public class BNiagaraWbLocatorBar
  extends BWbLocatorBar
{

//////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////// 
  
  /**
   * Default constructor is not supported.
   */
  public BNiagaraWbLocatorBar()
  {
    throw new IllegalStateException();
  }
  
  /**
   * Constructor.
   */
  public BNiagaraWbLocatorBar(BWbShell shell, boolean restrictToNavFile, boolean showViewMenu)
  {
    // The cast requires a BNiagaraWbShell. Any other shell type fails here with a
    // ClassCastException.
    this.shell = (BNiagaraWbShell)shell;
    
    pathBar = new BPathBar(this.shell);
    pathBar.setRestrictToNavFile(restrictToNavFile);
    pathBar.setShowViewMenu(showViewMenu);

    setCenter(new BBorderPane(pathBar, 0, 0, 3, 0));
  }

  /**
   * Constructor.
   */
  public BNiagaraWbLocatorBar(BWbShell shell)
  {
    // By default the path bar is not restricted and shows the view menu.
    this(shell, false, true);
  }

//////////////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////////////// 
  
  /**
   * Update the locator bar.
   */
  void update(BViewTab tab)
  {
    if (shell.isApplet())
    {
      BNiagaraWbApplet appletShell = (BNiagaraWbApplet)shell;
      // The null check means the browser bar is created at most once. A parameter still false on
      // later updates never removes it.
      if (appletShell.getParameter("showBackAndForwardsButtons", false) && browserBar == null) 
      {
        browserBar = new BNiagaraWbBrowserBar();
        setLeft(browserBar);
        relayout();
      }
    }

    // browserBar stays null for non-applet shells and for applets without the parameter.
    if (browserBar != null) browserBar.update(tab);
    pathBar.update(tab);
    pathBar.relayout();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 

  // Reflection
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbLocatorBar.class);
  
  private BNiagaraWbShell shell;
  private BPathBar pathBar;
  private BNiagaraWbBrowserBar browserBar;
}
