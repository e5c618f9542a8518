/*
 * Sets the look of Palladium trees from the shared widget theme fields: plain text on the window
 * colors, gray connecting lines and a 9 by 9 expander box. paintExpander draws the box, a minus
 * sign, and a plus when the node is collapsed. inExpander is the matching hit test, given the same
 * box origin. The six-argument paintExpander ignores isExpandable and draws the same box.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TreeTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * The Palladium tree theme.
 *
 */
public class PalladiumTreeTheme
  extends PalladiumWidgetTheme
  implements TreeTheme
{
  public BFont getFont(BWidget tree)
  {
    return plainText;
  }

  public BBrush getForeground(BWidget tree)
  {
    return windowForeground;
  }

  public BBrush getBackground(BWidget tree)
  {
    return windowBackground;
  }

  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

  public BBrush getConnectingBrush(BWidget tree)
  {
    return connectingBrush;
  }

  /**
   * Get the expander height.
   */
  public double getExpanderHeight()
  {
    return EXPANDER_WIDTH;
  }

  /**
   * Get the expander width.
   */
  public double getExpanderWidth()
  {
    return EXPANDER_HEIGHT;
  }

  /**
   * Is the specified location inside the expander
   * button for the specified item.
   */
  public boolean inExpander(double expX, double expY, double x, double y)
  {
    // Both ends are inclusive, so the hit area reaches x + 9 while the drawn outline ends at x +
    // 8. For example, with expX = 10 a click at 19 still counts.
    return x >= expX && x <= expX + EXPANDER_WIDTH
      && y >= expY && y <= expY + EXPANDER_HEIGHT;
  }

  /**
   * Paint the expander knob with the correct state.
   */
  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean expanded)
  {
    // The caller's brush is saved and put back at the end, so the painting around the expander
    // keeps its color.
    BBrush origBrush = g.getBrush();
    g.setBrush(connectingBrush);

    g.strokeLine(x, y, x+EXPANDER_WIDTH - 1, y);
    g.strokeLine(x, y, x, y+EXPANDER_HEIGHT - 1);
    g.strokeLine(x+EXPANDER_WIDTH - 1, y, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x, y+EXPANDER_HEIGHT - 1, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);

    g.setBrush(expanderBrush);
    // The horizontal bar from x + 2 to x + 6 at y + 4 is the minus. The vertical bar at x + 4
    // turns it into a plus when the node is not expanded.
    g.strokeLine(x+2, y+4, x+6, y+4);
    if(!expanded)
        g.strokeLine(x+4, y+2, x+4, y+6);

    g.setBrush(origBrush);
  }

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean isExpandable, boolean isExpanded)
  {
    paintExpander(g, tree, x, y, isExpanded);
  }

  public BInsets getInsets()
  {
    return insets;
  }

  public BInsets getInsets(BWidget widget)
  {
    return insets;
  }

  /**
   * Width of an item icon.
   */
  final static double ICON_WIDTH = 16.0;

  /**
   * Height of an item icon.
   */
  final static double ICON_HEIGHT = 16.0;

  /**
   * Width of the expander button.
   */
  final static double EXPANDER_WIDTH = 9;

  /**
   * Height of the expander button.
   */
  final static double EXPANDER_HEIGHT = 9;

  static final BInsets insets = BInsets.make(2, 4, 2, 4);
  final static BBrush expanderBrush = BColor.black.toBrush();
  /**
   * Package-visible, so the tree table theme paints its expanders with these same brushes.
   */
  final static BBrush connectingBrush = BColor.make(192, 192, 192).toBrush();
}
