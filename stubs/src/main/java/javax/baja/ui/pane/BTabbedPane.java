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
    setInt(selectedIndex, i, null);
    relayout();
    fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  public BTabbedPane() {}

  public String getStyleSelector() { return "pane tabbed-pane"; }

  public void addPane(BLabelPane pane)
  {
    add(null, pane);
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
    for (int i=0; i<tabs.length; ++i)
    {
      tabs[i].getLabel().computePreferredSize();
      th = Math.max(th, tabs[i].getLabel().getPreferredHeight() + ti.top() + ti.bottom());
    }
    double x = 0;
    for (int i=0; i<tabs.length; ++i)
    {
      BLabel l = tabs[i].getLabel();
      double lw = l.getPreferredWidth();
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

  public void mousePressed(BMouseEvent e)
  {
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
}
