/*
 * Tree styling that takes its fonts and colours from the shared CuriumWidgetTheme fields and pads
 * rows by 2 px vertically and 4 px horizontally. It draws a 25 by 25 expander box, and inExpander
 * hit-tests that same box. The expander and connecting brushes are package-visible, so
 * CuriumTreeTableTheme paints with them too.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TreeTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * Theme for the Tree widget.
 *
 */
public class CuriumTreeTheme
  extends CuriumWidgetTheme
  implements TreeTheme
{

  public CuriumTreeTheme()
  {
  }

/////////////////////////////////////////////////////////
// Fonts
/////////////////////////////////////////////////////////

  @Override
  public BFont getFont(BWidget tree)
  {
    return plainText;
  }

/////////////////////////////////////////////////////////
// Brushes
/////////////////////////////////////////////////////////

  @Override
  public BBrush getForeground(BWidget tree)
  {
    return windowForeground;
  }

  @Override
  public BBrush getBackground(BWidget tree)
  {
    return windowBackground;
  }

  @Override
  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  @Override
  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

  @Override
  public BBrush getConnectingBrush(BWidget tree)
  {
    return connectingBrush;
  }

/////////////////////////////////////////////////////////
// Expander Size
/////////////////////////////////////////////////////////

  @Override
  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }

  @Override
  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  @Override
  public boolean inExpander(double expX, double expY, double x, double y)
  {
    // Bounds are inclusive, so points up to expX + 25 count, one pixel past the outline drawn at
    // expX + 24.
    return x >= expX && x <= expX + EXPANDER_WIDTH && y >= expY && y <= expY + EXPANDER_HEIGHT;
  }

  @Override
  public void paintExpander(Graphics g,
                            BWidget tree,
                            double x,
                            double y,
                            boolean isExpanded)
  {
    // keep the caller's brush to restore afterwards
    BBrush origBrush = g.getBrush();

    // params
    double w = EXPANDER_WIDTH - 1;
    // Using size minus one puts the outline on the last pixel of the 25 px box.
    double h = EXPANDER_HEIGHT - 1;

    // expander outline
    g.setBrush(connectingBrush);
    g.strokeLine(x, y, x + w, y);
    g.strokeLine(x, y, x, y + h);
    g.strokeLine(x + w, y, x + w, y + h);
    g.strokeLine(x, y + h, x + w, y + h);

    // expander symbol
    g.setBrush(expanderBrush);
    // pad is always 8, so each bar runs from 8 to 16 inside the 24 px span, crossing at x + 12, y
    // + 12.
    double pad = Math.max(8, 2);
    g.strokeLine(x + pad, y + h / 2, x + (w - pad), y + h / 2);
    // A collapsed node also gets the vertical bar, making a plus; an expanded one keeps only the
    // minus.
    if (!isExpanded)
      g.strokeLine(x + w / 2, y + pad, x + w / 2, y + (h - pad));
    g.setBrush(origBrush);

  }

  @Override
  public void paintExpander(Graphics g,
                            BWidget tree,
                            double x, double y, boolean isExpandable, boolean isExpanded)
  {
    // isExpandable is not consulted, so the full expander is drawn either way.
    paintExpander(g, tree, x, y, isExpanded);
  }

  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  @Override
  public BInsets getInsets(BWidget widget)
  {
    return insets;
  }

  final static double EXPANDER_WIDTH = 25;
  final static double EXPANDER_HEIGHT = 25;
  /**
   * Both getInsets overloads return this one shared instance.
   */
  final static BInsets insets = BInsets.make(2, 4, 2, 4);
  final static BBrush expanderBrush = BColor.black.toBrush();
  final static BBrush connectingBrush = BColor.make(192, 192, 192).toBrush();

  static final double ICON_WIDTH = 16;
  static final double ICON_HEIGHT = 16;
}
