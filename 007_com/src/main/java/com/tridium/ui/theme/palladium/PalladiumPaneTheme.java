/*
 * Fills the background of a pane only when the pane's runtime class name ends with "BPathBar",
 * using a fixed brush; all other panes get no fill from this theme. The match is on the name
 * string, so it depends on the concrete class's name, not on its supertype.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * Theme for BPane.
 */
public class PalladiumPaneTheme extends PalladiumWidgetTheme
  implements PaneTheme
{
  
////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g, BPane pane)
  {
    // With no pane there is nothing to size against, so nothing is drawn.
    if (pane == null) return;

    // only path bars get a filled background
    String name = pane.getClass().getName();
    if (name.endsWith("BPathBar"))
    {
      g.setBrush(background);
      // The fill stops one pixel short of the width and height, leaving the last column and row
      // unpainted.
      g.fillRect(0, 0, pane.getWidth()-1, pane.getHeight()-1);
    }
  }

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private BBrush background = BBrush.make("#a4a098");

}
