/*
 * Paints the property sheet tree's expander as a raised square, with a minus glyph when open and a
 * plus when closed. It also supplies divider and header colors. The square's size comes from
 * getExpanderHeight, while its bevel and glyph brushes come from Theme.widget(), not from this
 * theme's own brush getters.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * PropertySheetTreeTheme
 */
public class PalladiumPropertySheetTreeTheme 
  extends PalladiumTreeTheme
  implements PropertySheetTreeTheme
{
////////////////////////////////////////////////////////////////
//PropertySheetTreeTheme
////////////////////////////////////////////////////////////////

  public void paintExpander(Graphics g, BWidget widget, 
                            double x, double y,
                            boolean draw, boolean open)
  {
    // Height is used for both sides, so the box is always square.
    double EXPANDER_DIM = getExpanderHeight();

    // box
    g.setBrush(Theme.widget().getControlHighlight());
    // Top and left edges use the highlight and right and bottom edges the shadow, so the box looks
    // raised; each edge ends at EXPANDER_DIM - 1 to stay inside the square.
    g.strokeLine(x, y, x + EXPANDER_DIM - 1, y);
    g.strokeLine(x, y, x, y + EXPANDER_DIM - 1);
    g.setBrush(Theme.widget().getControlShadow());
    g.strokeLine(x + EXPANDER_DIM - 1, y, x + EXPANDER_DIM - 1, y + EXPANDER_DIM - 1);
    g.strokeLine(x, y + EXPANDER_DIM - 1, x + EXPANDER_DIM - 1, y + EXPANDER_DIM - 1);
      
    // line
    if (draw)
    {
      // When draw is false the box stays empty, with no glyph.
      g.setBrush(Theme.widget().getTextBrush());
      // The glyph uses fixed offsets centered at (4,4) from the box corner, whatever EXPANDER_DIM
      // is: a horizontal bar from x+2 to x+6.
      g.strokeLine(x + 2, y + 4, x + 6, y + 4);
      if (!open)
      {
        // Only a closed node gets this vertical bar, making a plus; an open node keeps the minus.
        g.strokeLine(x + 4, y + 2, x + 4, y + 6);
      }
    }
  }

  public BBrush getDividerColor(IStylable widget)       { return dividerBrush; }
  /**
   * Headers reuse the text brush and control background from the tree theme chain.
   */
  public BBrush getHeaderColor(IStylable widget)        { return getTextBrush(); }
  public BBrush getHeaderBackground(IStylable widget)   { return getControlBackground(); }

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private BBrush dividerBrush = BColor.make(0xbbbbbb).toBrush();

}
