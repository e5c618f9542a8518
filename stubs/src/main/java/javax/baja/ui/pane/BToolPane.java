// Stand-in for the host widget toolkit: a column of labelled sections sharing the height, each header painted through the tool pane theme.
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BToolPane
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolPane.class);

  public BToolPane() {}

  public String getStyleSelector() { return "pane tool-pane"; }

  /**
   * Add a section of the content under the label.
   */
  public BLabelPane addPane(BLabel label, BWidget content)
  {
    BLabelPane p = new BLabelPane(label, content);
    add(null, p);
    return p;
  }

  public void computePreferredSize()
  {
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      w = Math.max(w, kids[i].getPreferredWidth());
      h += kids[i].getPreferredHeight();
    }
    setPreferredSize(w, h);
  }

  /**
   * The visible sections share the height equally.
   */
  public void doLayout(BWidget[] kids)
  {
    int n = 0;
    for (int i=0; i<kids.length; ++i) if (kids[i].isVisible()) n++;
    double y = 0, each = n == 0 ? 0 : Math.floor(getHeight() / n);
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].setBounds(0, y, getWidth(), each);
      y += each;
    }
  }

  public void paint(Graphics g)
  {
    ToolPaneTheme t = Theme.toolPane();
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!(kids[i] instanceof BLabelPane) || !kids[i].isVisible()) continue;
      BLabel l = ((BLabelPane)kids[i]).getLabel();
      g.setBrush(t.getBackground(this, false));
      g.fillRect(kids[i].getX(), kids[i].getY(), getWidth(), l.getHeight());
      if (!l.getForeground().equals(t.getForeground(this, false))) l.setForeground(t.getForeground(this, false));
      if (!l.getFont().equals(t.getHeaderFont(this, false))) l.setFont(t.getHeaderFont(this, false));
    }
    paintChildren(g);
  }
}
