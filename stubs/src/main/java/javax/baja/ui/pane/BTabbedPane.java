// Stand-in for the host widget toolkit: a pane of labelled tabs along its top, showing the selected tab's content below them.
package javax.baja.ui.pane;

import com.tridium.ui.theme.TabbedPaneTheme;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BTabbedPane
  extends BPane
{
  public static final Property selectedIndex = newProperty(0, 0, null);

  public static final Topic selectionModified = newTopic(0, null);

  public int getSelectedIndex() { return getInt(selectedIndex); }

  public void setSelectedIndex(int i)
  {
    // selecting the tab that is already selected modifies nothing (e.g. the first tab added)
    boolean modified = i != getSelectedIndex();
    setInt(selectedIndex, i, null);
    relayout();
    if (!modified) return;
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
    selectionModified(getSelectedLabelPane());
  }

  /** Called after the selected tab changed. */
  public void selectionModified(BLabelPane selected) {}

  public void selectLabelPane(BLabelPane pane)
  {
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i) if (tabs[i] == pane) { setSelectedIndex(i); return; }
  }

  /** The tab whose label is at the point, or null. */
  public BLabelPane tabAt(double x, double y)
  {
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i)
    {
      BLabel l = tabs[i].getLabel();
      if (x >= l.getX() && x < l.getX() + l.getWidth() && y >= l.getY() && y < l.getY() + l.getHeight()) return tabs[i];
    }
    return null;
  }

  /** Show the tab row when there is only one tab? */
  public void setShowSingleTab(boolean b) { showSingleTab = b; relayout(); }

  public void setPaintFullBorder(boolean b) { paintFullBorder = b; repaint(); }

  public void setTabSupport(TabSupport support) { tabSupport = support; support.pane = this; }

  /** A widget shown at the right end of the tab row. */
  public void setTabControl(BWidget control)
  {
    if (get("tabControl") != null) remove("tabControl");
    if (control != null) add("tabControl", control);
    relayout();
  }

  /** Handles the tabs' popup menus. */
  public static class TabSupport
  {
    public BTabbedPane getTabbedPane() { return pane; }
    public void tabPopup(BLabelPane tab, BMouseEvent event) {}
    BTabbedPane pane;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  public BTabbedPane() {}

  public String getStyleSelector() { return "pane tabbed-pane"; }

  public void addPane(BLabelPane pane)
  {
    add(null, pane);
  }

  public void addPane(String label, BWidget content) { addPane(new BLabelPane(label, content)); }
  public void addPane(javax.baja.ui.BLabel label, BWidget content) { addPane(new BLabelPane(label, content)); }

  /**
   * Remove the tab that is the given label pane or holds the given content.
   */
  public void removePane(BWidget pane)
  {
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i)
      if (tabs[i] == pane || tabs[i].getContent() == pane) { remove(tabs[i]); relayout(); return; }
  }

  public BLabelPane[] getLabelPanes()
  {
    ArrayList list = new ArrayList();
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i) if (kids[i] instanceof BLabelPane) list.add(kids[i]);
    return (BLabelPane[])list.toArray(new BLabelPane[list.size()]);
  }

  public BLabelPane getSelectedLabelPane()
  {
    BLabelPane[] tabs = getLabelPanes();
    int i = getSelectedIndex();
    return i >= 0 && i < tabs.length ? tabs[i] : null;
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  /**
   * The tab labels sit in a row at the top; every tab's content gets
   * the area below, and only the selected one is visible.
   */
  public void computePreferredSize()
  {
    TabbedPaneTheme t = Theme.tabbedPane();
    BInsets ti = t.getTabInsets(BAlign.top), ci = t.getContentInsets(BAlign.top, false);
    double w = 0, h = 0, tw = 0, th = 0;
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i)
    {
      BLabel l = tabs[i].getLabel();
      l.computePreferredSize();
      tw += l.getPreferredWidth() + ti.left() + ti.right();
      th = Math.max(th, l.getPreferredHeight() + ti.top() + ti.bottom());
      tabs[i].getContent().computePreferredSize();
      w = Math.max(w, tabs[i].getContent().getPreferredWidth());
      h = Math.max(h, tabs[i].getContent().getPreferredHeight());
    }
    setPreferredSize(Math.max(tw, w + ci.left() + ci.right()), th + h + ci.top() + ci.bottom());
  }

  public void doLayout(BWidget[] kids)
  {
    TabbedPaneTheme t = Theme.tabbedPane();
    BInsets ti = t.getTabInsets(BAlign.top), ci = t.getContentInsets(BAlign.top, false);
    BLabelPane[] tabs = getLabelPanes();
    double th = 0;
    boolean showTabs = showSingleTab || tabs.length > 1;
    for (int i=0; i<tabs.length && showTabs; ++i)
    {
      tabs[i].getLabel().computePreferredSize();
      th = Math.max(th, tabs[i].getLabel().getPreferredHeight() + ti.top() + ti.bottom());
    }
    BWidget control = get("tabControl") instanceof BWidget ? (BWidget)get("tabControl") : null;
    if (control != null)
    {
      control.computePreferredSize();
      control.setVisible(showTabs);
      control.setBounds(Math.max(0, getWidth() - control.getPreferredWidth()), 0, control.getPreferredWidth(), th);
    }
    double x = 0;
    for (int i=0; i<tabs.length; ++i)
    {
      BLabel l = tabs[i].getLabel();
      double lw = showTabs ? l.getPreferredWidth() : 0;
      l.setVisible(showTabs);
      tabs[i].setBounds(0, 0, getWidth(), getHeight());
      l.setBounds(x + ti.left(), ti.top(), lw, th - ti.top() - ti.bottom());
      x += lw + ti.left() + ti.right();
      BWidget c = tabs[i].getContent();
      c.setVisible(i == getSelectedIndex());
      c.setBounds(ci.left(), th + ci.top(), Math.max(0, getWidth() - ci.left() - ci.right()),
                  Math.max(0, getHeight() - th - ci.top() - ci.bottom()));
    }
  }

  /**
   * The label panes fill the pane, so lay their parts out here.
   */
  public void layout()
  {
    doLayout(getChildWidgets());
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i) { tabs[i].getLabel().layout(); tabs[i].getContent().layout(); }
  }

  /**
   * The label panes fill the pane, so a point is found here: on the tab row it is the pane's own
   * (a press there selects a tab) but for the tab control; below the row, the selected tab's.
   */
  public BWidget childAt(javax.baja.gx.Point pt)
  {
    BWidget control = get("tabControl") instanceof BWidget ? (BWidget)get("tabControl") : null;
    if (control != null && control.isVisible() && control.contains(pt.x - control.getX(), pt.y - control.getY())) return control;
    BLabelPane sel = getSelectedLabelPane();
    return sel != null && sel.childAt(pt) == sel.getContent() ? sel : null;
  }

  public void mousePressed(BMouseEvent e)
  {
    if ((e.isPopupTrigger() || e.isButton3Down()) && tabSupport != null && tabAt(e.getX(), e.getY()) != null)
    {
      tabSupport.tabPopup(tabAt(e.getX(), e.getY()), e);
      return;
    }
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i)
    {
      BLabel l = tabs[i].getLabel();
      if (e.getX() >= l.getX() && e.getX() < l.getX() + l.getWidth() && e.getY() < l.getY() + l.getHeight())
        setSelectedIndex(i);
    }
  }

  public void paint(Graphics g)
  {
    TabbedPaneTheme t = Theme.tabbedPane();
    BLabelPane sel = getSelectedLabelPane();
    if (sel != null) t.paintContentBackground(g, this, BAlign.top, sel.getContent(), false);
    BLabelPane[] tabs = getLabelPanes();
    for (int i=0; i<tabs.length; ++i)
      t.paintTabBackground(g, this, BAlign.top, tabs[i].getLabel(), tabs[i] == sel, tabs[i].getContent(), false);
    paintChildren(g);
  }

  private boolean showSingleTab = true;
  private boolean paintFullBorder = true;
  private TabSupport tabSupport;
}
