/*
 * Tree table styling built on the table theme. It indents rows by depth, draws a 25 by 25 expander
 * box with a plus or minus, and fills group row backgrounds. paintExpander borrows the expander
 * and connecting brushes from CuriumTreeTheme and restores the caller's brush afterwards.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * Theme for the TreeTable widget.
 *
 */
public class CuriumTreeTableTheme
  extends CuriumTableTheme
  implements TreeTableTheme
{

  public CuriumTreeTableTheme()
  {
  }

  public BBrush getGroupBackground()
  {
    // gridBrush is inherited from the table theme; paintGroupBackground fills with the control
    // background instead.
    return gridBrush;
  }

  @Override
  public double getIndent(int depth)
  {
    // Depth 2 indents 3 + 31 * 2 = 65 px.
    return 3 + INDENT * depth;
  }

  @Override
  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  @Override
  public double getExpanderHeight() {return EXPANDER_HEIGHT;}

  @Override
  public void paintExpander(Graphics g,
                            double x,
                            double y,
                            boolean selected,
                            int type,
                            boolean group)
  {
    BBrush origBrush = g.getBrush();
    // Outline colour: selected rows use the selection foreground, group rows the expander brush,
    // and other rows the connecting brush.
    if (selected)
    {
      g.setBrush(getSelectionForeground());
    }
    else if (group)
    {
      g.setBrush(CuriumTreeTheme.expanderBrush);
    }
    else
    {
      g.setBrush(CuriumTreeTheme.connectingBrush);
    }
    g.strokeLine(x, y, x + EXPANDER_WIDTH - 1, y);
    g.strokeLine(x, y, x, y + EXPANDER_HEIGHT - 1);
    g.strokeLine(x + EXPANDER_WIDTH - 1, y, x + EXPANDER_WIDTH - 1, y + EXPANDER_HEIGHT - 1);
    g.strokeLine(x, y + EXPANDER_HEIGHT - 1, x + EXPANDER_WIDTH - 1, y + EXPANDER_HEIGHT - 1);

    g.setBrush(selected ? getSelectionForeground() : CuriumTreeTheme.expanderBrush);

    // type 0 draws no symbol; type 1 adds the vertical bar to form a plus
    if (type != 0)
    {
      // The symbol is 4 px across and centred in the expander, whatever its size.
      g.strokeLine(x + (EXPANDER_WIDTH - 1) / 2 - 2, y + (EXPANDER_HEIGHT - 1) / 2,
                   x + (EXPANDER_WIDTH - 1) / 2 + 2, y + (EXPANDER_HEIGHT - 1) / 2);
    }

    // Any other non-zero type keeps only the horizontal bar, a minus. In a 25 px box both bars
    // centre on x + 12 and span 10 to 14.
    if (type == 1)
    {
      g.strokeLine(x + (EXPANDER_WIDTH - 1) / 2, y + (EXPANDER_HEIGHT - 1) / 2 - 2,
                   x + (EXPANDER_WIDTH - 1) / 2, y + (EXPANDER_HEIGHT - 1) / 2 + 2);

    }
    g.setBrush(origBrush);
  }

  @Override
  public void paintGroupBackground(Graphics g, RectGeom bounds)
  {
    g.setBrush(getControlBackground());
    // The brush is left set to the control background.
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  final static double EXPANDER_WIDTH = 25;
  final static double EXPANDER_HEIGHT = 25;
  final static double INDENT = 31;
}
