/*
 * Edge pane that shows the current view tab's location as a row of buttons in the center and a
 * view menu button on the right. update turns the tab's path bar agents into buttons. It drops
 * agents outside the profile's nav root and, when restricted, session nodes, and it attaches
 * hyperlink commands and menu controllers to each button. If the tab has no target or no agents,
 * or if no button survives, update shows an error label instead. doLayout hides button labels from
 * the left until the bar fits. paint draws a sunken frame and a divider before the view button.
 * The controllers build their menus each time they are asked, from the shell, the current tab and
 * their agent.
 */
package com.tridium.workbench.pathbar;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.auth.BCnxHandler;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.BViewTab;

import java.util.ArrayList;

import javax.baja.agent.AgentInfo;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavFileNode;
import javax.baja.nav.BNavRoot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * The PathBar class manages the bar which represents the loaded
 * navigation for a selected view.  It consists of a number of
 * buttons backed by BINavNodes, the list of which is generated
 * by the active BPathBarAgent.  The edge pane also supports the
 * display of the selected view agent.
 */
public class BPathBar
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathBar.class);
  
  /**
   * The no-arg constructor always throws; a shell must be passed through the other constructor.
   */
  public BPathBar()
  {
    // preferred constructor
    throw new IllegalStateException();
  }

  public BPathBar(BNiagaraWbShell shell)
  {
    this.shell = shell;
  }
  
  /**
   * The flag is only read inside update, so a change takes effect when the next tab is shown.
   */
  public void setRestrictToNavFile(boolean v)
  {
    restrictToNavFile = v;
  }
  
  public void setShowViewMenu(boolean v)
  {
    showViewMenu = v;
  }
  
  private boolean restrictToNavFile = false;
  private boolean showViewMenu = true;

  /** 
   * Use a default preferred size until the
   * path bar buttons exist.
   */
  public void computePreferredSize()
  {
    // buttons stays null until an update produces buttons, including after an error, and then a
    // fixed 200 by 26 size is used.
    if (buttons == null) 
      setPreferredSize(200, 26);
    else
      super.computePreferredSize();
  }

  /**
   * Drop the button labels, starting from the left,
   * while the path bar is too wide.
   */
  public void doLayout(BWidget[]kids)
  {
    // first off, set button label to full text
    if (buttons != null)
    {
      // Labels are restored before measuring, so a bar that has grown wider can show text that an
      // earlier layout hid.
      for(int i=0; i<buttons.length; ++i)
        buttons[i].reset();
    }

    // now layout normally
    super.doLayout(kids);
    if (buttons == null) return;

    // see if we have enough space
    BWidget center = getCenter();
    BWidget right = getRight();
    center.computePreferredSize();
    right.computePreferredSize();
    // Five pixels of the bar's width are held back as slack before comparing against the preferred
    // widths.
    double width = getWidth()-5;
    double prefWidth = center.getPreferredWidth() + right.getPreferredWidth();

    // The last button always keeps its label, and the loop stops as soon as the estimate fits. For
    // example, with width 300 and prefWidth 360, a first button 80 wide with text and 20 without
    // saves 60, so prefWidth drops to 300 and the loop ends.
    for(int i=0; i<buttons.length-1 && prefWidth > width; ++i)
    {
      // track preferred width with the text shown
      buttons[i].computePreferredSize();
      double oldW = buttons[i].getPreferredWidth();

      // now set to not show text
      buttons[i].setText("");
      buttons[i].computePreferredSize();

      // deduct the width saved by this button
      prefWidth -= (oldW - buttons[i].getPreferredWidth());
    }

    // now layout again
    center.layout();
  }

  public void paint(Graphics g)
  {
    super.paint(g);

    // Subtracting one keeps strokes at x = w and y = h inside the widget's pixel bounds.
    double w = getWidth()-1;
    double h = getHeight()-1;
    
    BBrush background = Theme.pathBar().getControlBackground(this);
    BBrush highlight  = Theme.pathBar().getControlHighlight(this);
    BBrush shadow     = Theme.pathBar().getControlShadow(this);
    BBrush outline    = Theme.pathBar().getControlForeground(this);
    
    // outline
    g.setBrush(highlight);
    // Highlight on the bottom and right edges and shadow on the top and left edges give a sunken
    // frame around an inner outline.
    g.strokeLine(0, h, w, h);
    g.strokeLine(w, 0, w, h);

    g.setBrush(shadow);
    g.strokeLine(0, 0, w, 0);
    g.strokeLine(0, 0, 0, h);

    g.setBrush(outline);
    g.strokeRect(1, 1, w-2, h-2);
    
    // hr between agent and view
    if (showViewMenu && view != null)
    {
      // x sits the view button's width plus 2 from the right edge. Five one-pixel vertical strokes
      // from x-4 to x form a grooved divider.
      double x = w - view.getWidth() - 2;
      g.setBrush(outline);
      g.strokeLine(x, 1, x, h-1);
      g.strokeLine(x-4, 1, x-4, h-1);
      g.setBrush(highlight);
      g.strokeLine(x-3, 1, x-3, h);
      g.setBrush(background);
      g.strokeLine(x-2, 0, x-2, h);
      g.setBrush(shadow);
      g.strokeLine(x-1, 0, x-1, h);
    }
  }

  public String getStyleSelector()
  {
    return "path-bar";
  }
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public void update(BViewTab tab)
  {
      // The nav root is resolved from the shell's profile on the first update only and then kept.
      // If resolving yields null, it is tried again on the next update.
      if (root == null)
      {
        BOrd rootOrd = shell.getProfile().getNavRootOrd();
        root = (BINavNode)rootOrd.resolve().get();
      }

      this.tab = tab;
      // Clearing buttons first means an early error return leaves doLayout nothing to shrink and
      // restores the default preferred size.
      buttons = null;
      BPathBarAgent[] pa = tab.getPathBarAgents();
      BOrd ord = tab.getOrd();
      if (tab.getTarget() == null || pa == null)
      {
        setToError(ord);
        return;
      }

      // view context menu w/ view
      String viewText = "";
      // If the tab has no view, the view button shows the error icon with empty text.
      BImage viewIcon = errIcon;
      if (tab.getView() != null)
      {
        AgentInfo a = tab.getViewAgent();
        viewText = a.getDisplayName(null);
        viewIcon = BImage.make(a.getIcon(null));
      }
      BPathBarButton viewButton = new BPathBarButton(shell, viewIcon, viewText);
      viewButton.setMenuController(new ViewController());
      viewButton.setPinArrow(true);
      // view is set even when the view menu is hidden; paint checks showViewMenu as well.
      view = viewButton;

      ArrayList list = new ArrayList();
      for(int i=0; i<pa.length; ++i)
      {
          // make sure it is in scope
          if (root != null && root != BNavRoot.INSTANCE)
          {
              try
              {
                  // The walk climbs nav parents until it reaches the cached root. An agent whose
                  // chain ends in null lies outside the root and is skipped, and an exception
                  // stops the loop for all remaining agents.
                  BINavNode nav = pa[i].nav();
                  while (nav != null && nav != root)
                      nav = nav.getNavParent();
                  if (nav == null)
                      continue;
              }
              catch(Exception e)
              {
                  break;
              }
          }

          // skip sessions when restricted to nav files
          if (restrictToNavFile && pa[i].nav() instanceof BISession)
            continue;

          BPathBarButton b = new BPathBarButton
              (shell, pa[i].getAgentIcon(), pa[i].getAgentText());
          // The branch applies to any agent when root is unset or is the nav root singleton, and
          // otherwise to every agent except the root node itself.
          if (root == null || root == BNavRoot.INSTANCE || root != pa[i].nav())
          {
              // The hyperlink command is only set when the agent has a non-null, non-empty ord.
              BOrd navord = pa[i].getAgentOrd();
              if (navord != null && !navord.isNull())
                  b.setCommand(
                      new PathBarHyperlinkCommand(shell,null,null,navord));

              // The condition amounts to restrictToNavFile being set and the node not being a
              // BNavFileNode. Such buttons are disabled. Otherwise the first button gets the host
              // menu and later ones get the agent's own menu.
              if (restrictToNavFile && !(restrictToNavFile &&
                  pa[i].nav() instanceof BNavFileNode))
                  b.setEnabled(false);
              else if (i == 0)
                  b.setMenuController(new HostController());
              else
                  b.setMenuController(new AgentController(pa[i]));
          }
          else
              if (!restrictToNavFile || (restrictToNavFile && pa[i].nav() instanceof BNavFileNode))
              {
                  // The button for the root node itself gets no hyperlink, only a pinned arrow and
                  // the agent's menu.
                  b.setPinArrow(true);
                  b.setMenuController(new AgentController(pa[i]));
              }
              else
                  b.setEnabled(false);
          list.add(b);
      }

    // If every agent was filtered out, the error label is shown instead of an empty bar.
    if (list.isEmpty())
    {
      setToError(ord);
      return;
    }
    buttons = new BPathBarButton[list.size()];
      
      // Giving the grid one column per button places all the buttons in a single row with no gaps.
      BGridPane grid = new BGridPane(list.size());
      grid.setColumnGap(0);
      grid.setHalign(BHalign.left);
      for(int i=0; i<list.size(); ++i)
      {
          BPathBarButton b = (BPathBarButton)list.get(i);
          buttons[i] = b;
          grid.add(null, b);
      }
    
      // When the view menu is off, a null widget fills the right slot so that setContents still
      // gets two widgets.
      if (showViewMenu)
        setContents(grid, viewButton);
      else
      {
        BNullWidget nullWidget = new BNullWidget();
        setContents(grid, nullWidget);
      }
  }

  private void setToError(BOrd ord)
  {
    // Clearing view keeps paint from drawing the divider next to the error label.
    view = null;
    BLabel err = new BLabel(errIcon, String.valueOf(ord));
    err.setForeground(BColor.white.toBrush());
    err.setHalign(BHalign.left);
    setContents(new BBorderPane(err, 0, 0, 0, 5), new BNullWidget());
  }

  private void setContents(BWidget center, BWidget right)
  {
    // Each side gets its own border pane with insets, so the center and right widgets stay clear
    // of the painted frame.
    setCenter(new BBorderPane(center, 2, 0, 2, 2));
    setRight (new BBorderPane(right,  2, 2, 2, 0));
  }

////////////////////////////////////////////////////////////////
// View Controller
////////////////////////////////////////////////////////////////

  class ViewController
      implements BPathBarButton.MenuController
  {
    public BMenu getMenu()
    {
      // The menu is built on each open from the current tab's target and ord, so it follows the
      // most recent update.
      return NavMenuUtil.makeViewsMenu
          (BPathBar.this,
           tab.getTarget().get(), tab.getOrd());
    }
  }

////////////////////////////////////////////////////////////////
// Host Controller
////////////////////////////////////////////////////////////////

  class HostController
      implements BPathBarButton.MenuController
  {
    public BMenu getMenu()
    {
      BMenu menu = new BMenu();

      // add hosts to menu
      BINavNode[] hosts = BNavRoot.INSTANCE.getNavChildren();
      for(int i=0; i<hosts.length; ++i)
      {
        BMenu sub = new BMenu(hosts[i].getNavDisplayName(null));

        // add children to host
        BINavNode[] kids = hosts[i].getNavChildren();
          for(int j=0; j<kids.length; ++j)
            sub.add(null, new PathBarHyperlinkCommand
              (shell, BImage.make(kids[j].getNavIcon()),
              kids[j].getNavDisplayName(null), kids[j].getNavOrd()));

          Command[] sessionOpens = BCnxHandler.getCnxCommands(
              shell, (BHost)hosts[i]);
          for(int j=0; j<sessionOpens.length; ++j)
          {
            // The separator only appears between the child links and the first connection command,
            // and only when the host has children.
            if (j == 0 && kids.length > 0)
              sub.add(null, new BSeparator());
            sub.add(null, sessionOpens[j]);
          }

          // finish host
          BSubMenuItem subItem = new BSubMenuItem(sub);
          subItem.setImage(BImage.make(hosts[i].getNavIcon()));
          menu.add(null, subItem);
      }

      // find stations command
        menu.add(null, new BSeparator());
        // The find-stations command always closes the menu, after a separator.
        menu.add(null, shell.commands.findStations);
      return menu;
    }

  }

////////////////////////////////////////////////////////////////
// AgentController
////////////////////////////////////////////////////////////////

  class AgentController
      implements BPathBarButton.MenuController
  {
    public AgentController(BPathBarAgent agent) { this.agent = agent; }

    public BMenu getMenu()
    {
      BINavNode[] kids = agent.getChildren();
      Command[] cmds   = agent.getCommands(shell);
 
      // The method returns null when the agent supplies neither children nor commands.
      if (kids == null && cmds == null) return null;
      BMenu menu       = new BMenu();

      // add children
      if (kids != null)
      {
        int k = 0;
        // The first MENU_LIMIT children go straight into the top menu, and the rest go into nested
        // "More" submenus, each inside the previous one. For example, with 75 children, 0 to 29
        // are in the top menu, 30 to 59 are in one More menu, and 60 to 74 are in a More menu
        // nested inside it.
        for(; k<MENU_LIMIT && k<kids.length; ++k)
          menu.add(null, new PathBarHyperlinkCommand
            (shell, BImage.make(kids[k].getNavIcon()),
                kids[k].getNavDisplayName(null), kids[k].getNavOrd()));

        // remaining children go into chained "More" sub menus
        BMenu last = menu;
        for(; k<kids.length; k+=MENU_LIMIT)
        {                
          BMenu sub = makeSubMenu(shell, kids, k);
          last.add(null, new BSubMenuItem(sub));
          last = sub;
        }               
      }

      // add the commands
      if (cmds != null)
      {        
        for(int i=0; i<cmds.length; ++i)
        {
          // The separator goes before the first command only when kids is non-null, even if that
          // array is empty.
          if (i == 0 && kids != null)
            menu.add(null, new BSeparator());          
          menu.add(null, cmds[i]);
        }
      }

      return menu;
    }

    private BPathBarAgent agent;
  }
  
  /**
   * Fills a "More" menu with at most MENU_LIMIT hyperlinks, starting at index start and stopping
   * at the end of kids.
   */
  private BMenu makeSubMenu(BWbShell shell, BINavNode[] kids, int start)
  {
    BMenu menu = new BMenu("More");
    for(int k=start; k<start+MENU_LIMIT && k<kids.length; ++k)
      menu.add(null, new PathBarHyperlinkCommand(shell, 
                     BImage.make(kids[k].getNavIcon()),
                     kids[k].getNavDisplayName(null), kids[k].getNavOrd()));
    return menu;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final BImage errIcon    = BImage.make("module://icons/x16/error.png");

  private static final BImage editIcon   = BImage.make("module://icons/x16/edit.png");
  private static final BImage defaultViewIcon = BImage.make("module://icons/x16/views/view.png");
  
  /**
   * The maximum number of child links at each menu level.
   */
  private static final int MENU_LIMIT = 30;

  public final BNiagaraWbShell shell;
  private BINavNode root;
  /**
   * The path buttons in display order, read by doLayout; null until an update succeeds.
   */
  private BPathBarButton[] buttons;
  private BViewTab tab;
  /**
   * The view button, or null after an error so that paint skips the divider.
   */
  private BWidget view;
}
