// Stand-in for the host widget toolkit: a widget's place in a canvas: x, y, width and height, each in pixels (0), percent (1) or preferred size (2).
package javax.baja.ui;

import java.util.StringTokenizer;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLayout
  extends BSimple
{
  public static final BLayout NULL = new BLayout(0, 0, 0, 0, 0, 0, 0, 0);
  public static final BLayout DEFAULT = NULL;
  /** The whole of the parent: at 0,0, 100% wide and high. */
  public static final BLayout FILL = new BLayout(0, 0, 0, 0, 100, 1, 100, 1);

  public static BLayout make(double x, int xUnit, double y, int yUnit, double w, int wUnit, double h, int hUnit)
  {
    return new BLayout(x, xUnit, y, yUnit, w, wUnit, h, hUnit);
  }

  private BLayout(double x, int xUnit, double y, int yUnit, double w, int wUnit, double h, int hUnit)
  {
    this.x = x; this.xUnit = xUnit; this.y = y; this.yUnit = yUnit;
    this.w = w; this.wUnit = wUnit; this.h = h; this.hUnit = hUnit;
  }

  public boolean isNull() { return this == NULL; }
  public double getX() { return x; }
  public int getXUnit() { return xUnit; }
  public double getY() { return y; }
  public int getYUnit() { return yUnit; }
  public double getWidth() { return w; }
  public int getWidthUnit() { return wUnit; }
  public double getHeight() { return h; }
  public int getHeightUnit() { return hUnit; }

  /**
   * "x,xUnit y,yUnit w,wUnit h,hUnit", or "null".
   */
  public String encodeToString()
  {
    if (isNull()) return "null";
    return x + "," + xUnit + " " + y + "," + yUnit + " " + w + "," + wUnit + " " + h + "," + hUnit;
  }

  public BObject decodeFromString(String s)
  {
    if (s.equals("null")) return NULL;
    double[] v = new double[8];
    StringTokenizer st = new StringTokenizer(s, ", ");
    for (int i=0; i<8; ++i) v[i] = Double.parseDouble(st.nextToken());
    return make(v[0], (int)v[1], v[2], (int)v[3], v[4], (int)v[5], v[6], (int)v[7]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLayout.class);

  private final double x, y, w, h;
  private final int xUnit, yUnit, wUnit, hUnit;
}
