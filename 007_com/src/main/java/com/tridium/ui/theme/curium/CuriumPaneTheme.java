/*
 * Paints pane backgrounds, but fills only panes whose runtime class name ends in "BPathBar". Every
 * other pane is left unpainted. The fill brush is built per instance by the constructor, and pane
 * titles use the control shadow brush.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * <code>CuriumPaneTheme</code> draws the Pane background.
 *
 */
public class CuriumPaneTheme
    extends CuriumWidgetTheme
    implements PaneTheme
{
    /////////////////////////////////////////////////////
    // Background Image Painting
    /////////////////////////////////////////////////////

    public void paintBackground(Graphics g, BPane pane)
    {
        // A null pane paints nothing and does not throw.
        if (pane == null) return;

        // Only the path bar gets a filled background
        if(pane.getClass().getName().endsWith("BPathBar"))
        {
            g.setBrush(background);
            g.fillRect(0, 0, pane.getWidth()-1, pane.getHeight()-1);
        }
    }
    
    public BBrush getTitleBackground(BPane pane)
    {
        return getControlShadow();
    }
    
    /////////////////////////////////////////////////////
    // Construction
    /////////////////////////////////////////////////////

    public CuriumPaneTheme()
    {
        // Builds the fill brush, so it is set before any paint call.
        init();
    }

    private final void init()
    {
        background = BBrush.make("#a4a098");
    }

    private BBrush background;
}
