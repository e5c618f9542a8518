package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * The Palladium tree table theme.
 *
 */
public class PalladiumTreeTableTheme
  extends PalladiumTableTheme
  implements TreeTableTheme
{

  public BBrush getGroupBackground()
  {
    return PalladiumTableTheme.gridBrush;
  }

  public double getIndent(int depth)
  {
    // Depth 0 starts 3 pixels in and each level adds 15, so depth 2 indents 33.
    return 3 + (INDENT * depth);
  }

  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }

  /**
   * Draws a 9x9 box outline, then the sign. The brush in effect on entry is restored before
   * returning.
   */
  public void paintExpander(Graphics g, double x, double y, boolean selected,
                            int state, boolean group)
  {

    BBrush origBrush = g.getBrush();

    // Outline colour: selection foreground when selected, otherwise the expander brush for group
    // rows and the connecting brush for others.
    if(selected)
      g.setBrush(getSelectionForeground());
    else if(group)
      g.setBrush(PalladiumTreeTheme.expanderBrush);
    else
      g.setBrush(PalladiumTreeTheme.connectingBrush);
    g.strokeLine(x, y, x+EXPANDER_WIDTH - 1, y);
    g.strokeLine(x, y, x, y+EXPANDER_HEIGHT - 1);
    g.strokeLine(x+EXPANDER_WIDTH - 1, y, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x, y+EXPANDER_HEIGHT - 1, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);

    g.setBrush(selected ? getSelectionForeground() : PalladiumTreeTheme.expanderBrush);
    // state 0 draws no sign, any other state the horizontal bar, state 1 also the vertical bar
    if(state != 0)
      g.strokeLine(x+2, y+4, x+6, y+4);

    if(state == 1)
      g.strokeLine(x+4, y+2, x+4, y+6);

    g.setBrush(origBrush);
  }

  public void paintGroupBackground(Graphics g, RectGeom bounds)
  {
    g.setBrush(getControlBackground());
    // Fills the full bounds, with no one-pixel trim.
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  /**
   * Width of the expander button.
   */
  final static double EXPANDER_WIDTH = 9;

  /**
   * Height of the expander button.
   */
  final static double EXPANDER_HEIGHT = 9;

  /**
   * Number of pixels to indent each
   * successive depth level.
   */
  final static double INDENT = 15.0;
}
