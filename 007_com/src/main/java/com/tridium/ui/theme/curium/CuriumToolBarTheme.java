/*
 * Tool bar layout and background: 1 px insets, 2 px gaps, a scroll speed of 35 and a
 * control-background fill.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToolBarTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

public class CuriumToolBarTheme
  extends CuriumWidgetTheme
  implements ToolBarTheme
{

  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  @Override
  public double getGap()
  {
    return 2;
  }

  @Override
  public double getScrollSpeed()
  {
    return 35;
  }

  /**
   * Paint the entire background for the tool bar bounds.
   */
  public void paintBackground(Graphics g, BToolBar toolBar)
  {
    double w = toolBar.getWidth();
    double h = toolBar.getHeight();


    g.setBrush(getControlBackground());
    // The fill stops one pixel short of the right and bottom edges.
    g.fillRect(0, 0, w - 1, h - 1);
  }

  /**
   * One static instance serves every tool bar theme.
   */
  static BInsets insets = BInsets.make(1, 1, 1, 1);
}
