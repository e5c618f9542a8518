// Stand-in for the host widget toolkit: a row of tool buttons and separators; a command added to it becomes a tool button.
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);

  public BToolBar() {}

  public String getStyleSelector() { return "toolbar"; }

  /**
   * Add a tool button for the command.
   */
  public BAbstractButton add(String name, Command cmd)
  {
    BAbstractButton b = BAbstractButton.make(cmd);
    add(name, b);
    return b;
  }

  /** Remove the named buttons. */
  public void strip(String[] names)
  {
    for (int i=0; i<names.length; ++i) if (get(names[i]) != null) remove(names[i]);
  }

  public void computePreferredSize()
  {
    BInsets in = Theme.toolBar().getInsets();
    double gap = Theme.toolBar().getGap();
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      if (w > 0) w += gap;
      w += kids[i].getPreferredWidth();
      h = Math.max(h, kids[i].getPreferredHeight());
    }
    setPreferredSize(w + in.left() + in.right(), h + in.top() + in.bottom());
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = Theme.toolBar().getInsets();
    double gap = Theme.toolBar().getGap();
    double x = in.left(), h = getHeight() - in.top() - in.bottom();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      kids[i].setBounds(x, in.top(), kids[i].getPreferredWidth(), h);
      x += kids[i].getPreferredWidth() + gap;
    }
  }

  public void paint(Graphics g)
  {
    Theme.toolBar().paintBackground(g, this);
    paintChildren(g);
  }
}
