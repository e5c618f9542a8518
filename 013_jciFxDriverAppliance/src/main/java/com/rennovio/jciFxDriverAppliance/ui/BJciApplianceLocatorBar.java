/*
 * Workbench locator bar that shows a white-framed logo in its centre and a row of hand-painted
 * tabs on its right edge, one tab per view agent of the active tab. Whenever the active view
 * changes, the grid of tabs is rebuilt, with the current view drawn raised. Pressing a tab
 * hyperlinks the shell to that view's ord. Layout pins the tab grid to the bottom-right corner
 * after the base layout has run.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.gx.PathGeom;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.BAuxWidget;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbShell;

public class BJciApplianceLocatorBar extends BWbLocatorBar
{
  // Type --------------------------------------------------------------------

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciApplianceLocatorBar.class);

  /**
   * Bold theme font used to measure and draw tab labels; it is set once in the static block.
   */
  static BFont font;

  /**
   * Cast from the constructor argument; the no-arg constructor leaves it null.
   */
  BNiagaraWbShell shell;
  BGridPane views;
  
  /**
   * Clears and refills the tab grid from the shell's view agents, then asks the parent to
   * relayout. Any failure is printed and leaves the grid as far as it got.
   */
  public void activeViewChanged()
  {
    try
    {
      AgentList viewagents = shell.tab().getViewAgents();
      AgentInfo viewagent  = shell.tab().getViewAgent();

      views.removeAll();
      views.setRowGap(-2);
      views.setColumnGap(0);
      views.setColumnAlign(BHalign.fill);
      // Up to seven views fit in one row of seven columns; more are split into two rows.
      if (viewagents.size() <= 7)
        views.setColumnCount(7);
      else
      {
        // Rounds (count + 0.5) / 2; for example 8 views give 4.25, so 4 columns, and 9 views give
        // 4.75, so 5 columns.
        int colcnt = (int)Math.round((double)(viewagents.size() + .5) / 2d);
        views.setColumnCount(colcnt);
      }

      for(int i=0; i<viewagents.size(); i++)
      {
        String label = viewagents.get(i).getDisplayName(null);
        BImage icon  = BImage.make(viewagents.get(i).getIcon(null));
        boolean active = false;
        // Identity comparison marks the tab of the view agent that is currently shown.
        if (viewagent == viewagents.get(i)) active = true;
        String id = viewagents.get(i).getAgentId();
        // Each tab targets the active object with a view: scheme ord for that agent's id.
        BOrd ord  = BOrd.make(shell.getActiveOrd(), "view:" + id);
        views.add(null, new BAuxWidget(new ViewTab(label, icon, ord, active)));
      }
      views.getParentWidget().relayout();
    }
    catch (Exception e)
    {
      System.out.println("LocatarBar.activeViewChanged " + e);
    }
  }
  
  /**
   * Sizes the grid to its preferred size and places it flush with the bottom, 7 pixels in from the
   * right edge.
   */
  public void doLayout(BWidget[] kids)
  {
    super.doLayout(kids);

    views.computePreferredSize();
    double w = views.getPreferredWidth();
    double h = views.getPreferredHeight();
    views.setBounds(getWidth() - w - 7, getHeight() - h, w, h);
  }

  /**
   * Tab widget wrapped in a BAuxWidget; it holds the label, icon, target ord and active flag.
   */
  class ViewTab
    extends BAuxWidget.Support
  {
    public ViewTab(String name, BImage icon, BOrd ord, boolean active)
    {
      this.name = name;
      this.icon = icon;
      this.ord  = ord;
      this.active = active;
    }

    public BSize getPreferredSize()
    {
      // Width is the icon plus the text plus 16 pixels of padding; height is the taller of icon
      // and font plus 14.
      double w = icon.getWidth() + font.width(name) + 16;
      double h = Math.max(icon.getHeight(), font.getHeight()) + 14;
      return BSize.make(w, h);
    }

    /**
     * Draws a tab whose top-left corner is cut by a 7-pixel diagonal. The active tab is filled in
     * the control background and reaches 2 pixels further down than an inactive grey tab.
     */
    public void paint(Graphics g, double w, double h)
    {
      PathGeom pg = new PathGeom();
      pg.moveTo(true, 0, 7);
      pg.lineTo(false, 7, -7);
      pg.lineTo(false, 0, 7);
      pg.closePath();
      g.setBrush(active ? Theme.widget().getControlBackground() : BColor.make(0x999999).toBrush());
      g.fill(pg);
      g.fillRect(7, 0, w-9, 7);
      g.fillRect(2, 7, w-4, active ? h-7 : h-9);

      g.setBrush(BColor.black);
      g.strokeLine(7, 0, 0, 7);
      g.strokeLine(7, 0, w-1, 0);
      g.strokeLine(0,7, 0, h-2);
      g.strokeLine(w-1, 0, w-1, h-2);

      g.setBrush(active ? Theme.widget().getControlHighlight() : Theme.widget().getControlBackground());
      g.strokeLine(7, 1, w-2, 1);
      g.strokeLine(7, 1, 1,7);
      // The highlight and shadow edges end at h-2 on the active tab and at h-3 otherwise.
      g.strokeLine(1, 7, 1, h-(2+1-(active?1:0)));
      g.setBrush(Theme.widget().getControlShadow());
      g.strokeLine(w-2, 1, w-2, h-(2+1-(active?1:0)));

      // Centres icon, a 4-pixel gap and the label as one block horizontally, with each part
      // centred vertically.
      double sx = (w - icon.getWidth() - 4 - font.width(name)) / 2;
      double sy = (h - icon.getHeight()) / 2;
      g.drawImage(icon, sx, sy);
      g.setBrush(BColor.black);
      g.setFont(font);
      sx += icon.getWidth() + 4;
      // Baseline puts the font's cell in the vertical middle of the tab.
      double tx = (h - font.getHeight()) / 2 + font.getAscent();
      g.drawString(name, sx, tx);
    }

    public void mousePressed(BMouseEvent event)
    {
      // Navigates the shell to this tab's view ord.
      shell.hyperlink(ord);
    }

    private String name;
    private BImage icon;
    private BOrd ord;
    private boolean active = true;
  }

  /**
   * Adds the tab grid, then sets a centre made of a solid-bordered white pane holding the
   * jciFxDriver logo, wrapped in an inset border.
   */
  public BJciApplianceLocatorBar(BWbShell shell)
  {
    views = new BGridPane();
    this.shell = (BNiagaraWbShell)shell;

    add(null, views);
    views.setColumnGap(-1);

    BEdgePane b = new BEdgePane();
    BLabel l = new BLabel(BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/JCIFXLogo.png"));
    b.setLeft(l);
    BBorderPane sub = new BBorderPane(b, BBorder.solid, BInsets.DEFAULT);
    sub.setFill(BColor.make(0xffffffff).toBrush());
    setCenter(new BBorderPane(sub, BBorder.inset, BInsets.DEFAULT));
  }

  /**
   * Builds only the empty grid; the shell stays null.
   */
  public BJciApplianceLocatorBar()
  {
    views = new BGridPane();
  }

  static
  {
    font = Theme.widget().getBoldText();
  }
}
