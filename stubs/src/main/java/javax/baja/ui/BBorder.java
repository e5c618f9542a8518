// Stand-in for the host widget toolkit: a border with a width, style and brush per side (top, right, bottom, left).
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import java.util.StringTokenizer;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder
  extends BSimple
{
  public static final int NONE   = 0;
  public static final int SOLID  = 1;
  public static final int INSET  = 2;
  public static final int OUTSET = 3;
  public static final int GROOVE = 4;

  public static BBorder make(double width, int style, BBrush brush)
  {
    return make(width, style, brush, width, style, brush, width, style, brush, width, style, brush);
  }

  public static BBorder make(double topWidth, int topStyle, BBrush topBrush,
                             double rightWidth, int rightStyle, BBrush rightBrush,
                             double bottomWidth, int bottomStyle, BBrush bottomBrush,
                             double leftWidth, int leftStyle, BBrush leftBrush)
  {
    return new BBorder(new double[] { topWidth, rightWidth, bottomWidth, leftWidth },
                       new int[] { topStyle, rightStyle, bottomStyle, leftStyle },
                       new BBrush[] { topBrush, rightBrush, bottomBrush, leftBrush });
  }

  public static final BBorder none = make(0, NONE, BBrush.NULL);
  public static final BBorder solid = make(1, SOLID, BBrush.NULL);
  public static final BBorder inset = make(2, INSET, BBrush.NULL);
  public static final BBorder outset = make(2, OUTSET, BBrush.NULL);
  public static final BBorder groove = make(2, GROOVE, BBrush.NULL);
  public static final BBorder DEFAULT = none;

  private BBorder(double[] widths, int[] styles, BBrush[] brushes)
  {
    for (int i=0; i<4; ++i) if (styles[i] == NONE) widths[i] = 0;
    this.widths = widths;
    this.styles = styles;
    this.brushes = brushes;
  }

  public double getTopWidth() { return widths[0]; }
  public double getRightWidth() { return widths[1]; }
  public double getBottomWidth() { return widths[2]; }
  public double getLeftWidth() { return widths[3]; }

  /**
   * Paint the sides inside the box: solid sides in their brush (the
   * control foreground when null), inset and outset sides in the
   * theme's shadow and highlight, groove as a shadow line over a
   * highlight line.
   */
  public void paint(Graphics g, double x, double y, double w, double h)
  {
    for (int side=0; side<4; ++side)
    {
      for (int i=0; i<(int)widths[side]; ++i)
      {
        g.setBrush(brushFor(side, i));
        switch (side)
        {
          case 0: g.strokeLine(x + i, y + i, x + w - 1 - i, y + i); break;
          case 1: g.strokeLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i); break;
          case 2: g.strokeLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i); break;
          case 3: g.strokeLine(x + i, y + i, x + i, y + h - 1 - i); break;
        }
      }
    }
  }

  private BBrush brushFor(int side, int line)
  {
    BBrush shadow = Theme.widget().getControlShadow(), light = Theme.widget().getControlHighlight();
    boolean topLeft = side == 0 || side == 3;
    switch (styles[side])
    {
      case INSET:  return topLeft ? shadow : light;
      case OUTSET: return topLeft ? light : shadow;
      case GROOVE: return (line == 0) == topLeft ? shadow : light;
      default:     return brushes[side] == null || brushes[side].isNull() ? Theme.widget().getControlForeground() : brushes[side];
    }
  }

  /**
   * "width style brush" for each side, top, right, bottom, left, separated by "|".
   */
  public String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<4; ++i)
    {
      if (i > 0) s.append('|');
      s.append(widths[i]).append(' ').append(styles[i]).append(' ').append(brushes[i].encodeToString());
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    double[] w = new double[4];
    int[] st = new int[4];
    BBrush[] b = new BBrush[4];
    StringTokenizer sides = new StringTokenizer(s, "|");
    for (int i=0; i<4; ++i)
    {
      String side = sides.nextToken();
      int a = side.indexOf(' '), c = side.indexOf(' ', a + 1);
      w[i] = Double.parseDouble(side.substring(0, a));
      st[i] = Integer.parseInt(side.substring(a + 1, c));
      b[i] = BBrush.make(side.substring(c + 1));
    }
    return new BBorder(w, st, b);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);

  private final double[] widths;
  private final int[] styles;
  private final BBrush[] brushes;

  /**
   * A border of the form "style width color" on all sides, or
   * "side(style width color)" on one side (top, right, bottom, left);
   * the words may come in any order and each may be left out (a width
   * may end in "px"): the style defaults to solid, the width to 1 (2 for
   * inset, outset and groove), the color to the control foreground.
   */
  public static BBorder make(String s)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(?:(top|right|bottom|left)\\(([^)]*)\\)|([^()]*))\\s*").matcher(s);
    if (!m.matches()) throw new IllegalArgumentException(s);
    int style = SOLID;
    double w = -1;
    BBrush b = BBrush.NULL;
    for (String t : (m.group(1) == null ? m.group(3) : m.group(2)).trim().split("\\s+"))
    {
      int st = java.util.Arrays.asList("none", "solid", "inset", "outset", "groove").indexOf(t);
      if (st >= 0) style = st;
      else if (t.matches("[\\d.]+(px)?")) w = Double.parseDouble(t.replace("px", ""));
      else if (t.length() > 0) b = javax.baja.gx.BColor.make(t).toBrush();
    }
    if (w < 0) w = style == SOLID ? 1 : 2;
    if (m.group(1) == null) return make(w, style, b);
    String side = m.group(1);
    return make(side.equals("top") ? w : 0, side.equals("top") ? style : NONE, b,
                side.equals("right") ? w : 0, side.equals("right") ? style : NONE, b,
                side.equals("bottom") ? w : 0, side.equals("bottom") ? style : NONE, b,
                side.equals("left") ? w : 0, side.equals("left") ? style : NONE, b);
  }
}
