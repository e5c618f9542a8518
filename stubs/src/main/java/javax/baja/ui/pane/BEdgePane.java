// Stand-in for the host widget toolkit: a pane with top, bottom, left and right widgets at their preferred sizes and a center widget filling the rest.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BEdgePane
  extends BPane
{
  public static final Property top = newProperty(0, new BNullWidget(), null);
  public static final Property bottom = newProperty(0, new BNullWidget(), null);
  public static final Property left = newProperty(0, new BNullWidget(), null);
  public static final Property right = newProperty(0, new BNullWidget(), null);
  public static final Property center = newProperty(0, new BNullWidget(), null);

  public BWidget getTop() { return (BWidget)get(top); }
  public void setTop(BWidget v) { set(top, v == null ? new BNullWidget() : v, null); }
  public BWidget getBottom() { return (BWidget)get(bottom); }
  public void setBottom(BWidget v) { set(bottom, v == null ? new BNullWidget() : v, null); }
  public BWidget getLeft() { return (BWidget)get(left); }
  public void setLeft(BWidget v) { set(left, v == null ? new BNullWidget() : v, null); }
  public BWidget getRight() { return (BWidget)get(right); }
  public void setRight(BWidget v) { set(right, v == null ? new BNullWidget() : v, null); }
  public BWidget getCenter() { return (BWidget)get(center); }
  public void setCenter(BWidget v) { set(center, v == null ? new BNullWidget() : v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);

  public BEdgePane() {}

  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    setTop(top);
    setBottom(bottom);
    setLeft(left);
    setRight(right);
    setCenter(center);
  }

  public void computePreferredSize()
  {
    BWidget t = pref(getTop()), b = pref(getBottom()), l = pref(getLeft()), r = pref(getRight()), c = pref(getCenter());
    double w = Math.max(Math.max(t.getPreferredWidth(), b.getPreferredWidth()),
                        l.getPreferredWidth() + c.getPreferredWidth() + r.getPreferredWidth());
    double h = t.getPreferredHeight() + b.getPreferredHeight()
      + Math.max(c.getPreferredHeight(), Math.max(l.getPreferredHeight(), r.getPreferredHeight()));
    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth(), h = getHeight();
    BWidget t = pref(getTop()), b = pref(getBottom()), l = pref(getLeft()), r = pref(getRight());
    double th = t.getPreferredHeight(), bh = b.getPreferredHeight();
    double lw = l.getPreferredWidth(), rw = r.getPreferredWidth();
    t.setBounds(0, 0, w, th);
    b.setBounds(0, h - bh, w, bh);
    l.setBounds(0, th, lw, h - th - bh);
    r.setBounds(w - rw, th, rw, h - th - bh);
    getCenter().setBounds(lw, th, Math.max(0, w - lw - rw), Math.max(0, h - th - bh));
  }

  private static BWidget pref(BWidget w)
  {
    if (w.isVisible()) w.computePreferredSize();
    else w.setPreferredSize(0, 0);
    return w;
  }
}
