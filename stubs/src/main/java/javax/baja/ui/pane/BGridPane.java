// Stand-in for the host widget toolkit: a pane laying its children out in rows of a fixed number of columns.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane
  extends BPane
{
  public static final Property columnCount = newProperty(0, 2, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);
  public static final Property columnAlign = newProperty(0, BHalign.left, null);
  public static final Property rowAlign = newProperty(0, BValign.center, null);
  public static final Property columnGap = newProperty(0, 4.0, null);
  public static final Property rowGap = newProperty(0, 4.0, null);
  public static final Property stretchColumn = newProperty(0, -1, null);
  public static final Property stretchRow = newProperty(0, -1, null);
  public static final Property uniformColumnWidth = newProperty(0, false, null);
  public static final Property bandBrush = newProperty(0, BBrush.NULL, null);

  public int getColumnCount() { return getInt(columnCount); }
  public void setColumnCount(int v) { setInt(columnCount, v, null); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }
  public BHalign getColumnAlign() { return (BHalign)get(columnAlign); }
  public void setColumnAlign(BHalign v) { set(columnAlign, v, null); }
  public BValign getRowAlign() { return (BValign)get(rowAlign); }
  public void setRowAlign(BValign v) { set(rowAlign, v, null); }
  public double getColumnGap() { return getDouble(columnGap); }
  public void setColumnGap(double v) { setDouble(columnGap, v, null); }
  public double getRowGap() { return getDouble(rowGap); }
  public void setRowGap(double v) { setDouble(rowGap, v, null); }
  public int getStretchColumn() { return getInt(stretchColumn); }
  public void setStretchColumn(int v) { setInt(stretchColumn, v, null); }
  public int getStretchRow() { return getInt(stretchRow); }
  public void setStretchRow(int v) { setInt(stretchRow, v, null); }
  public boolean getUniformColumnWidth() { return getBoolean(uniformColumnWidth); }
  public void setUniformColumnWidth(boolean v) { setBoolean(uniformColumnWidth, v, null); }
  public BBrush getBandBrush() { return (BBrush)get(bandBrush); }
  public void setBandBrush(BBrush v) { set(bandBrush, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  public BGridPane() {}
  public BGridPane(int columnCount) { setColumnCount(columnCount); }

  public String getStyleSelector() { return "pane grid-pane"; }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * Column widths and row heights from the visible children's preferred sizes.
   */
  private double[][] measure(BWidget[] kids)
  {
    int cols = Math.max(1, getColumnCount());
    int n = 0;
    for (int i=0; i<kids.length; ++i) if (kids[i].isVisible()) n++;
    int rows = (n + cols - 1) / cols;
    double[] cw = new double[cols], rh = new double[rows];
    int k = 0;
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      cw[k % cols] = Math.max(cw[k % cols], kids[i].getPreferredWidth());
      rh[k / cols] = Math.max(rh[k / cols], kids[i].getPreferredHeight());
      k++;
    }
    if (getUniformColumnWidth())
    {
      double max = 0;
      for (int c=0; c<cols; ++c) max = Math.max(max, cw[c]);
      for (int c=0; c<cols; ++c) cw[c] = max;
    }
    return new double[][] { cw, rh };
  }

  private static double sum(double[] a, double gap)
  {
    double s = 0;
    for (int i=0; i<a.length; ++i) s += a[i];
    return a.length == 0 ? 0 : s + gap * (a.length - 1);
  }

  public void computePreferredSize()
  {
    double[][] m = measure(getChildWidgets());
    setPreferredSize(sum(m[0], getColumnGap()), sum(m[1], getRowGap()));
  }

  public void doLayout(BWidget[] kids)
  {
    double[][] m = measure(kids);
    double[] cw = m[0], rh = m[1];
    double w = getWidth(), h = getHeight();
    double gw = sum(cw, getColumnGap()), gh = sum(rh, getRowGap());

    // the stretch column and row take the spare room
    int sc = getStretchColumn(), sr = getStretchRow();
    if (sc >= 0 && sc < cw.length && w > gw) { cw[sc] += w - gw; gw = w; }
    if (sr >= 0 && sr < rh.length && h > gh) { rh[sr] += h - gh; gh = h; }

    // the grid's place in the pane
    double x0 = align(getHalign(), w, gw), y0 = align(getValign(), h, gh);
    if (getHalign() == BHalign.fill && cw.length > 0 && w > gw) cw[cw.length - 1] += w - gw;
    if (getValign() == BValign.fill && rh.length > 0 && h > gh) rh[rh.length - 1] += h - gh;

    int k = 0;
    double y = y0;
    double[] xs = new double[cw.length];
    double x = x0;
    for (int c=0; c<cw.length; ++c) { xs[c] = x; x += cw[c] + getColumnGap(); }
    for (int i=0; i<kids.length; ++i)
    {
      BWidget kid = kids[i];
      if (!kid.isVisible()) continue;
      int c = k % cw.length, r = k / cw.length;
      if (c == 0 && r > 0) y += rh[r-1] + getRowGap();
      double kw = getColumnAlign() == BHalign.fill ? cw[c] : Math.min(cw[c], kid.getPreferredWidth());
      double kh = getRowAlign() == BValign.fill ? rh[r] : Math.min(rh[r], kid.getPreferredHeight());
      kid.setBounds(xs[c] + halign(getColumnAlign(), cw[c], kw), y + valign(getRowAlign(), rh[r], kh), kw, kh);
      k++;
    }
  }

  private static double align(Object a, double room, double used)
  {
    if (used >= room) return 0;
    if (a == BHalign.center || a == BValign.center) return Math.floor((room - used) / 2);
    if (a == BHalign.right || a == BValign.bottom) return room - used;
    return 0;
  }

  private static double halign(BHalign a, double room, double used) { return align(a, room, used); }
  private static double valign(BValign a, double room, double used) { return align(a, room, used); }
}
