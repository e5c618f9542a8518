package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TreeTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class CustomTreeTheme extends CustomWidgetTheme
                             implements TreeTheme
{
  String getNSSSelector()
  {
    return "tree";
  }

  public BFont getFont(BWidget w)
  {
    return getTextFont(w);
  }

  public BBrush getForeground(BWidget w)
  {
    return getTextBrush(w);
  }

  public BBrush getBackground(BWidget w)
  {
    return getControlBackground(w);
  }

  public BBrush getConnectingBrush(BWidget w)
  {
    // When the NSS has no connector-color, the window foreground is used.
    BBrush b = (BBrush)select(w, "connector-color");
    if(b==null)
      return getWindowForeground(w);
    return b;
  }

  public BBrush getExpanderBrush(BWidget w)
  {
    return (BBrush)select(w, "expander color");
  }

  /**
   * @return The insets between the edges of the tree and any
   *         content
   */
  public BInsets getInsets()
  {
    // Filled from the "padding" fallback; getInsets(BWidget) instead resolves padding for the
    // given widget.
    return insets;
  }

  /**
   * @param insets The insets between the edges of the tree and any
   *               content
   */
  public void setInsets(BInsets insets)
  {
    this.insets = insets;
  }
  private BInsets insets;

  public BInsets getInsets(BWidget w)
  {
    return (BInsets)select(w, "padding");
  }

  public double getExpanderHeight()
  {
    return expanderHeight;
  }

  public void setExpanderHeight(double eh)
  {
    expanderHeight = eh;
  }
  private double expanderHeight;

  public double getExpanderWidth()
  {
    return expanderWidth;
  }

  public void setExpanderWidth(double ew)
  {
    expanderWidth = ew;
  }
  private double expanderWidth;

  public boolean inExpander(double ex, double ey, double x, double y)
  {
    boolean in = false;
    // Both edges are inclusive: with ex = 10 and width 9, x from 10 through 19 counts as inside.
    if(x>=ex && x<=ex+expanderWidth &&
       y>=ey && y<=ey+expanderHeight)
      in = true;
    return in;
  }

  /**
   * Paints an expander box with a "-" sign, or a "+" sign when
   * the node is not expanded.
   *
   * @param g Graphics object to paint on
   * @param w Widget to paint expander for (used to refine color
   * selection)
   * @param x Top left location of expander.
   * @param y Top left location of expander.
   * @param expanded Whether or not the node this expander is associated
   *                 with is expanded.
   */
  public void paintExpander(Graphics g, BWidget w,
                            double x, double y,
                            boolean expanded)
  {
    // Saved and restored at the end so the caller's brush is unchanged.
    BBrush origBrush = g.getBrush();

    // Draw box "inside" the bounds passed in.
    double midx = x + (int)(expanderWidth/2);
    double midy = y + (int)(expanderHeight/2);
    g.setBrush(getConnectingBrush(w));
    g.strokeLine(x, y, x+expanderWidth-1, y);
    g.strokeLine(x, y, x, y+expanderHeight-1);
    g.strokeLine(x+expanderWidth-1, y, x+expanderWidth-1, y+expanderHeight-1);
    g.strokeLine(x, y+expanderHeight-1, x+expanderWidth-1, y+expanderHeight-1);

    g.setBrush(getExpanderBrush(w));

    // Draw the horizontal line in -/+
    g.strokeLine(x+2, midy, x+expanderWidth-3, midy);

    // Draw the vertical line in +
    if(!expanded)
      g.strokeLine(midx, y+2, midx, y+expanderHeight-3);

    g.setBrush(origBrush);
  }

  /**
   * Paints the expander; whether the node is expandable is ignored.
   */
  public void paintExpander(Graphics g, BWidget w,
                            double x, double y,
                            boolean isExpandable,
                            boolean expanded)
  {
    // isExpandable is not passed on; the box is always drawn.
    paintExpander(g, w, x, y, expanded);
  }

  public CustomTreeTheme()
  {
    NSS nss = getNSS();
    NSS n = nss.selectNode("tree");
    // Fallback padding "2 4" for insets, with a 9x9 expander read from the "expander" child node.
    regFallbackValue(n, "insets", "padding", "2 4");
    NSS exp = n.selectNode("expander");
    regFallbackValue(exp, "expanderWidth", "width", "9");
    regFallbackValue(exp, "expanderHeight", "height", "9");
  }
}
