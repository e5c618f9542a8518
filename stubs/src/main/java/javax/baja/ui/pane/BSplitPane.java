// Stand-in for the host widget toolkit: a pane split between two widgets by a divider at a percentage position, dragged with the mouse.
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;

public class BSplitPane
  extends BPane
{
  public static final Property widget1 = newProperty(0, new BNullWidget(), null);
  public static final Property widget2 = newProperty(0, new BNullWidget(), null);
  public static final Property orientation = newProperty(0, BOrientation.horizontal, null);
  public static final Property dividerPosition = newProperty(0, 50.0, null);

  public BWidget getWidget1() { return (BWidget)get(widget1); }
  public void setWidget1(BWidget v) { set(widget1, v == null ? new BNullWidget() : v, null); }
  public BWidget getWidget2() { return (BWidget)get(widget2); }
  public void setWidget2(BWidget v) { set(widget2, v == null ? new BNullWidget() : v, null); }
  public BOrientation getOrientation() { return (BOrientation)get(orientation); }
  public void setOrientation(BOrientation v) { set(orientation, v, null); }
  public double getDividerPosition() { return getDouble(dividerPosition); }
  public void setDividerPosition(double v) { setDouble(dividerPosition, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSplitPane.class);

  public BSplitPane() {}
  public BSplitPane(BOrientation o) { setOrientation(o); }
  public BSplitPane(BWidget w1, BWidget w2) { setWidget1(w1); setWidget2(w2); }
  public BSplitPane(BOrientation o, double position) { setOrientation(o); setDividerPosition(position); }

  public void setMoveableDivider(boolean v) { moveable = v; }
  public void setDividerWidth(double v) { dividerWidth = v; }

  public String getStyleSelector() { return "pane split-pane"; }

  static final double DIVIDER = 6;

  boolean horizontal() { return getOrientation() == BOrientation.horizontal; }

  RectGeom divider()
  {
    double len = (horizontal() ? getWidth() : getHeight()) - dividerWidth;
    double p = Math.floor(len * getDividerPosition() / 100);
    return horizontal() ? new RectGeom(p, 0, dividerWidth, getHeight()) : new RectGeom(0, p, getWidth(), dividerWidth);
  }

  public void computePreferredSize()
  {
    BWidget a = getWidget1(), b = getWidget2();
    a.computePreferredSize(); b.computePreferredSize();
    if (horizontal())
      setPreferredSize(a.getPreferredWidth() + dividerWidth + b.getPreferredWidth(), Math.max(a.getPreferredHeight(), b.getPreferredHeight()));
    else
      setPreferredSize(Math.max(a.getPreferredWidth(), b.getPreferredWidth()), a.getPreferredHeight() + dividerWidth + b.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    RectGeom d = divider();
    double w = getWidth(), h = getHeight();
    if (horizontal())
    {
      getWidget1().setBounds(0, 0, d.x, h);
      getWidget2().setBounds(d.x + dividerWidth, 0, Math.max(0, w - d.x - dividerWidth), h);
    }
    else
    {
      getWidget1().setBounds(0, 0, w, d.y);
      getWidget2().setBounds(0, d.y + dividerWidth, w, Math.max(0, h - d.y - dividerWidth));
    }
  }

  public void mousePressed(BMouseEvent e) { dragging = moveable && divider().contains(e.getX(), e.getY()); }
  public void mouseReleased(BMouseEvent e) { dragging = false; }

  public void mouseDragged(BMouseEvent e)
  {
    if (!dragging) return;
    double len = (horizontal() ? getWidth() : getHeight()) - dividerWidth;
    double p = horizontal() ? e.getX() : e.getY();
    if (len > 0) setDividerPosition(Math.max(0, Math.min(100, 100 * p / len)));
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Theme.splitPane().paintDivider(g, this, divider(), hasFocus(), true);
  }

  private boolean dragging;
  private boolean moveable = true;
  private double dividerWidth = DIVIDER;
}
