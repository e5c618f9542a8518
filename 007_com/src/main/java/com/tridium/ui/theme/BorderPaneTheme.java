package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

/**
 * BorderPaneTheme is the look of the BorderPane widgets.
 */
public interface BorderPaneTheme
  extends PaneTheme
{
  public double getWidth();

  public void paintBorder(Graphics g, BBorderPane pane, double x1, double y1, double x2, double y2, double xBreak1, double xBreak2);
}
