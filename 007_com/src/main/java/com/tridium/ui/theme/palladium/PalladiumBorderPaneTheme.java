package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.BorderPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

/**
 * PalladiumBorderPaneTheme is the implementation of the
 * BorderPane theme for the Palladium look and feel.
 *
 */

public class PalladiumBorderPaneTheme
  extends PalladiumPaneTheme
  implements BorderPaneTheme
{
  /**
   * Get the preferred width of the border
   */
  public double getWidth() { return 2; }


  /**
   * Use Bold font for Label
   */
  public BFont getLabelFont()
  {
    return getBoldText();
  }
  
  /**
   * Use foreground color for Label
   */
  public BBrush getLabelBrush()
  {
    return getControlForeground();
  }


  /**
   * Paint the border
   */    
  public void paintBorder(Graphics g, BBorderPane pane,
                double x1, double y1, double x2, double y2,
                double xBreak1, double xBreak2)
  {
    // A positive xBreak1 leaves a gap in the top edge from xBreak1 to xBreak2. Zero or less draws
    // the top edge whole.
    if (xBreak1 > 0)
    {
        g.setBrush(getControlShadow());
        g.strokeLine(x1, y1, xBreak1, y1);
        g.strokeLine(xBreak2, y1, x2-1, y1);

        g.setBrush(getControlHighlight());
        g.strokeLine(x1+1, y1+1, xBreak1, y1+1);
        g.strokeLine(xBreak2, y1+1, x2-1, y1+1);
    }
    else
    {
        g.setBrush(getControlShadow());
        g.strokeLine(x1, y1, x2-1, y1);
        g.setBrush(getControlHighlight());
        g.strokeLine(x1+1, y1+1, x2-1, y1+1);
    }

    // The highlight lines are drawn before the shadow lines, so the shadow wins where they
    // overlap. Each edge becomes a shadow line with a highlight line one pixel inside it.
    g.setBrush(getControlHighlight());
    g.strokeLine(x1+1, y1+1, x1+1, y2);
    g.strokeLine(x2, y1+1, x2, y2);
    g.strokeLine(x1+1, y2, x2, y2);

    g.setBrush(getControlShadow());
    g.strokeLine(x1, y1, x1, y2-1);
    g.strokeLine(x2-1, y1+1, x2-1, y2-1);
    g.strokeLine(x1, y2-1, x2-1, y2-1);
  }
}
