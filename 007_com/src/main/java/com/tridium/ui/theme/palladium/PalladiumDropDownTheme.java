/*
 * Palladium drop-down look: 2-pixel insets matching the border, a sunken border painter that can
 * draw at an offset, a raised arrow button that shifts when depressed, and a window-coloured
 * background. A disabled drop-down is filled with the control background so it matches its button.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.DropDownTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * PalladiumDropDownTheme is the DropDownTheme implementation used for the
 * Palladium theme.
 *
 */
public class PalladiumDropDownTheme
  extends PalladiumWidgetTheme
  implements DropDownTheme
{


  /**
   * Return the insets
   */
  public BInsets getBorderInsets()
  {
    return insets;
  }


  /**
   * Paint the Palladium border
   */
  public void paintBorder(Graphics g, BWidget widget)
  {
    // Delegates with a zero origin, so no translation takes place.
    paintBorder(g, widget, 0.0, 0.0, widget.getWidth(), widget.getHeight());
  }

    public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h)
    {
        // Translation happens only for a non-zero origin and is reversed at the end, so the
        // caller's coordinates are restored.
        if(x != 0.0 || y != 0.0)
            g.translate(x, y);

        // The border shows as disabled if either the widget or its parent is disabled; this needs
        // a parent widget.
        boolean enabled =   widget.isEnabled() && 
                            widget.getParentWidget().isEnabled() ? true : false;

        // Border
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());
        // A dark rectangle one pixel in, shadow on the outer top and left, and highlight on the
        // outer bottom and right make the field look sunken.
        g.strokeRect(1, 1, w - 3, h - 3);

        if (enabled)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlAuxiliary());
        g.strokeLine(0, 0, w - 1, 0);
        g.strokeLine(0, 0, 0, h - 1);

        g.setBrush(getControlHighlight());
        g.strokeLine(w - 1, 1, w - 1, h - 1);
        g.strokeLine(1, h - 1, w - 1, h - 1);
    
        if(x != 0.0 || y != 0.0)
            g.translate(-x, -y);
    }


  /**
   * Paint the Palladium button
   */
  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    // The rectangle grows one pixel up and left while its right and bottom edges stay where they
    // were.
    double x = r.x - 1;
    double y = r.y - 1;
    double w = r.width + 1;
    double h = r.height + 1;

    // Background
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    // Outline
    if (widget.getEnabled())
        g.setBrush(getControlForeground());
    else
        g.setBrush(getControlShadow());
    g.strokeRect(x, y, w, h);

    // Shading
    if (isDepressed)
        g.setBrush(getControlShadow());
    else
        g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 2, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, y + h - 1);

    if (widget.getEnabled())
        g.setBrush(getControlShadow());
    else
        g.setBrush(getControlAuxiliary());
    g.strokeLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    g.strokeLine(x + 1, y + h - 1, x + w - 1, y + h - 1);

    // Arrow
    if (widget.getEnabled())
        g.setBrush(getControlForeground());
    else
        g.setBrush(getControlShadow());
    // When depressed, the arrow moves one pixel down and right, like the pressed label offset on
    // buttons.
    int off = (isDepressed) ? 1 : 0;
    int dir = PalladiumThemeUtils.DOWN;
    PalladiumThemeUtils.paintArrow(g, dir, x + off, y + off, w, h);
  }


  /**
   * Paint the Palladium background
   */
  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }


  /**
   * If the drop down is disabled, use the button background brush
   * so that it appears uniform with the button
   */
  public BBrush getDisabledBackgroundBrush(BWidget w)
  {
    // This is the same brush paintButton uses for its fill.
    return getControlBackground();
  }

  static BInsets insets = BInsets.make(2, 2, 2, 2);
}
