/*
 * Gives scroll panes zero insets and a one-pixel border in the foreground colour around the
 * widget's bounds. Background painting is inherited from the pane theme.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ScrollPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * <code>CuriumScrollPaneTheme</code> draws the control around the
 * scroll pane.  Specifically this theme paints the border.
 *
 */
public class CuriumScrollPaneTheme
    extends CuriumPaneTheme
    implements ScrollPaneTheme
{
    ////////////////////////////////////////////////////
    // ScrollPaneTheme Interface
    ////////////////////////////////////////////////////

    public BInsets getInsets()
    {
        return insets;
    }

    public void paintBorder(Graphics g, BWidget widget)
    {
        double w = widget.getWidth();
        double h = widget.getHeight();

        g.setBrush(getControlForeground());
        // Stroking to w-1 and h-1 keeps the right and bottom lines inside the widget.
        g.strokeRect(0, 0, w-1, h-1);
     }

    /**
     * Shared, unchangeable zero insets, so content reaches the border line.
     */
    static final BInsets insets = BInsets.make(0, 0, 0, 0);
}
