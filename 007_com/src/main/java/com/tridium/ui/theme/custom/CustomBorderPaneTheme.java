/*
 * Paints an etched frame for border panes and exposes its width, which the constructor registers
 * against the "pane border-pane width" NSS key with text "2" as fallback. Each edge is drawn as a
 * shadow line with a highlight line one pixel inside or outside it, so the border reads as a
 * groove.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.BorderPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

public class CustomBorderPaneTheme
  extends CustomPaneTheme
  implements BorderPaneTheme
{
  String getNSSSelector() { return "pane border-pane"; }
  
  public double getWidth() { return width; }
  
  public void setWidth(double w) { width = w; }
  
  public void paintBorder(Graphics g, BBorderPane pane, double x1, double y1, double x2, double y2, double xBreak1, double xBreak2)
  {
    // A positive xBreak1 leaves a gap in the top edge between xBreak1 and xBreak2, for example
    // around a title; zero or a negative value draws the top edge unbroken.
    if (xBreak1 > 0.0D)
    {
      g.setBrush(getControlShadow(pane));
      g.strokeLine(x1, y1, xBreak1, y1);
      g.strokeLine(xBreak2, y1, x2 - 1.0D, y1);
      

      g.setBrush(getControlHighlight(pane));
      g.strokeLine(x1 + 1.0D, y1 + 1.0D, xBreak1, y1 + 1.0D);
      g.strokeLine(xBreak2, y1 + 1.0D, x2 - 1.0D, y1 + 1.0D);
    }
    else
    {
      g.setBrush(getControlShadow(pane));
      g.strokeLine(x1, y1, x2 - 1.0D, y1);
      g.setBrush(getControlHighlight(pane));
      g.strokeLine(x1 + 1.0D, y1 + 1.0D, x2 - 1.0D, y1 + 1.0D);
    }
    
    // The highlight strokes run one pixel right of and below the shadow strokes that follow, so
    // together they form the two-tone groove on the left, right and bottom edges.
    g.setBrush(getControlHighlight(pane));
    g.strokeLine(x1 + 1.0D, y1 + 1.0D, x1 + 1.0D, y2);
    g.strokeLine(x2, y1 + 1.0D, x2, y2);
    g.strokeLine(x1 + 1.0D, y2, x2, y2);
    

    g.setBrush(getControlShadow(pane));
    g.strokeLine(x1, y1, x1, y2 - 1.0D);
    g.strokeLine(x2 - 1.0D, y1 + 1.0D, x2 - 1.0D, y2 - 1.0D);
    g.strokeLine(x1, y2 - 1.0D, x2 - 1.0D, y2 - 1.0D);
  }
  

  private final void initFields()
  {
    width = 2;
  }
  

  public CustomBorderPaneTheme()
  {
    initFields();
    NSS nss = getNSS();
    regFallbackValue(nss, "width", "pane border-pane width", "2");
  }
  




  private double width;
}
