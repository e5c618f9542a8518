/*
 * Paints a menu's popup frame and gives it a fixed 3-pixel inset on every side at full opacity.
 * Drawing goes in this order: a one-pixel foreground border, a background fill one pixel inside
 * it, then highlight lines along the top and left and shadow lines along the bottom and right.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.MenuTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * <code>CuriumMenuTheme</code> draws the menu background and border.
 *
 */
public class CuriumMenuTheme
    extends CuriumWidgetTheme
    implements MenuTheme
{
    /////////////////////////////////////////////////////
    // Insets Interface
    /////////////////////////////////////////////////////

    public BInsets getInsets()
    {
        return insets;
    }

    public void paintBackground(Graphics g, BMenu m)
    {
        g.setBrush(getControlForeground());
        g.strokeRect(0, 0, m.getWidth()-1, m.getHeight()-1);

        g.setBrush(getControlBackground());
        // The fill starts at 1 and is 2 narrower, so it stays inside the border already stroked.
        g.fillRect(1, 1, m.getWidth()-2, m.getHeight()-2);

        g.setBrush(getControlHighlight());
        g.strokeLine(1, 1, m.getWidth()-3, 1);
        g.strokeLine(1, 1, 1, m.getHeight()-3);

        // Bevel lines are drawn last so the fill cannot cover them.
        g.setBrush(getControlShadow());
        g.strokeLine(m.getWidth()-2, 1, m.getWidth()-2, m.getHeight()-2);
        g.strokeLine(1, m.getHeight()-2, m.getWidth()-2, m.getHeight()-2);
    }

    public float getFrameOpacity()
    {
        return 1.0f;
    }

    /**
     * This class's own three-pixel inset, returned by getInsets, leaves room for the border and
     * the bevel.
     */
    static BInsets insets = BInsets.make(3,3,3,3);
}
