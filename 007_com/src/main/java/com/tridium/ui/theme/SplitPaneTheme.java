package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * SplitPaneTheme is the look of the SplitPane widgets.
 */
public interface SplitPaneTheme
  extends PaneTheme
{
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable);
}
