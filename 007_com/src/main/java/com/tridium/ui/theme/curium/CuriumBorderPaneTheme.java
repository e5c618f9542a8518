/*
 * Paints a two-unit etched border for border panes: a shadow line with a highlight line one unit
 * inside it on each side. It also supplies the bold font and foreground brush for the pane's
 * label. When a break is given, the top edge leaves open the span between the two break
 * coordinates, so the label can sit in that gap.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.BorderPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

/**
 * CuriumBorderPaneTheme
 * 
 */
public class CuriumBorderPaneTheme
    extends CuriumPaneTheme
    implements BorderPaneTheme
{ 
  public double getWidth()
  { return 2; }

  public BFont getLabelFont() { return getBoldText(); }
  public BBrush getLabelBrush() { return getControlForeground(); }
  
  public void paintBorder(Graphics g, BBorderPane pane, 
    double x1, double y1, double x2, double y2,
    double xBreak1, double xBreak2)
  {
    // top shadow
    if (xBreak1 > 0)
    {
      // The gap is used only when xBreak1 is positive; the shadow runs from x1 to xBreak1 and
      // picks up again at xBreak2 up to x2-1.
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
   
    // The right and bottom highlights lie on x2 and y2 themselves, while the shadows stop at x2-1
    // and y2-1, so each edge pairs a dark and a light line.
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
