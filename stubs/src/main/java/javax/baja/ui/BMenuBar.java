// Stand-in for the host widget toolkit: the bar of menu titles at the top of a window; pressing a title opens its menu below it.
package javax.baja.ui;

import com.tridium.ui.theme.MenuBarTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BMenuBar
  extends BWidget
  implements BMenu.MenuCloseListener
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuBar.class);

  public String getStyleSelector() { return "menu-bar"; }

  /** The menus, left to right. */
  public BMenu[] getMenus() { return getChildren(BMenu.class); }

  /**
   * Open the menu below its title.
   */
  public void focus(BMenu menu)
  {
    open = menu;
    repaint();
    RectGeom r = titleBounds(menu);
    menu.open(this, r.x, r.y + r.height);
  }

  public void menuClosed(BMenu menu) { open = null; repaint(); }

  public void mousePressed(BMouseEvent e)
  {
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
      if (kids[i] instanceof BMenu && titleBounds((BMenu)kids[i]).contains(e.getX(), e.getY()))
        focus((BMenu)kids[i]);
  }

  RectGeom titleBounds(BMenu menu)
  {
    MenuBarTheme t = Theme.menuBar();
    BInsets bi = t.getBarInsets(), ii = t.getItemInsets();
    BFont f = t.getItemFont(this);
    double x = bi.left(), h = Math.ceil(f.getHeight()) + ii.top() + ii.bottom();
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!(kids[i] instanceof BMenu)) continue;
      double w = Math.ceil(f.width(((BMenu)kids[i]).getText())) + ii.left() + ii.right();
      if (kids[i] == menu) return new RectGeom(x, bi.top(), w, h);
      x += w;
    }
    return new RectGeom(x, bi.top(), 0, h);
  }

  /**
   * The menus are popups: the bar itself lays out no child.
   */
  public void doLayout(BWidget[] kids) {}

  public void computePreferredSize()
  {
    MenuBarTheme t = Theme.menuBar();
    BInsets bi = t.getBarInsets(), ii = t.getItemInsets();
    RectGeom last = titleBounds(null);
    setPreferredSize(last.x + bi.right(), last.height + bi.top() + bi.bottom());
  }

  public void paint(Graphics g)
  {
    MenuBarTheme t = Theme.menuBar();
    t.paintBackground(g, this);
    BInsets ii = t.getItemInsets();
    g.setFont(t.getItemFont(this));
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!(kids[i] instanceof BMenu)) continue;
      BMenu m = (BMenu)kids[i];
      int id = m == open ? 2 : 0;
      RectGeom r = titleBounds(m);
      t.paintItemBackground(g, this, r, id);
      Point off = t.getItemTextOffset(id);
      g.setBrush(t.getItemTextBrush(id, this));
      g.drawString(m.getText(), r.x + ii.left() + off.x, r.y + ii.top() + off.y + t.getItemFont(this).getAscent());
    }
  }

  private BMenu open;
}
