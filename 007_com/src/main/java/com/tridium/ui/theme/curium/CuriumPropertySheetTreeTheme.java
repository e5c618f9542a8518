/*
 * Extends the tree theme for the label column of a property sheet. Divider lines use a
 * per-instance grey brush, and headers reuse this theme's text and control background brushes.
 * Expandable nodes get a small bevelled box with a minus sign, plus a vertical bar while
 * collapsed. The box is sized by getExpanderHeight. Its colours come from the global widget theme
 * rather than this one.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * <code>CuriumPropertySheetTreeTheme</code> is used to render the
 * left side of the property sheet which contains the labels for
 * the property nodes.
 *
 */
public class CuriumPropertySheetTreeTheme
    extends CuriumTreeTheme
    implements PropertySheetTreeTheme
{
    ///////////////////////////////////////////////////////
    // Split Line Colors
    ///////////////////////////////////////////////////////

    public BBrush getDividerColor(IStylable widget)
    {
        return dividerBrush;
    }

    public BBrush getHeaderColor(IStylable widget)
    {
        return getTextBrush();
    }

    public BBrush getHeaderBackground(IStylable widget)
    {
        return getControlBackground();
    }

    ///////////////////////////////////////////////////////
    // Expanding Icon Painting
    ///////////////////////////////////////////////////////

    public void paintExpander(final Graphics g, BWidget widget, final double x, final double y, final boolean isExpandable, final boolean isExpanded)
    {
        // Rows that cannot expand draw no box at all.
        if(!isExpandable) return;
        // The box is square, using this height as both width and height.
        double EXPANDER_DIM = getExpanderHeight();

        //draw border
        g.setBrush(Theme.widget().getControlHighlight());
        // The highlight runs along the top and left edges and stops two pixels short, leaving the
        // far corners to the shadow lines.
        g.strokeLine(x, y, x+EXPANDER_DIM-2, y);
        g.strokeLine(x, y, x, y+EXPANDER_DIM-2);

        g.setBrush(Theme.widget().getControlShadow());
        // The shadow lines sit on the last pixel row and column, DIM-1, closing the bevel at the
        // bottom-right corner.
        g.strokeLine(x+EXPANDER_DIM-1, y, x+EXPANDER_DIM-1, y+EXPANDER_DIM-1);
        g.strokeLine(x, y+EXPANDER_DIM-1, x+EXPANDER_DIM-1, y+EXPANDER_DIM-1);

        // paint the expander
        if (isExpandable)
        {
            g.setBrush(Theme.widget().getTextBrush());
            // The helper gets the box's inner size, DIM-1, as both width and height.
            paintExpanderHelper(g, x, y, EXPANDER_DIM-1, EXPANDER_DIM-1, isExpanded);
        }
    }

    private final void paintExpanderHelper(final Graphics g, double x, double y, double w, double h, final boolean expanded)
    {
        // The sign is padded a third of the box from each side, but at least 2 pixels. For w = 9
        // the pad is 3, so the bar runs from x+3 to x+6 at y+4.5.
        double pad = Math.max(w/3, 2d);
        // horizontal
        g.strokeLine(x+pad, y+h/2, x+ (w-pad), y+h/2);
        // Expanded nodes show only the horizontal bar (minus). Collapsed nodes add the vertical
        // one (plus).
        if (!expanded)
        {
            //vertical
            g.strokeLine(x+w/2, y+pad, x+w/2, y+h-pad);
        }
    }

    ////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////

    public CuriumPropertySheetTreeTheme()
    {
        init();
    }

    private final void init()
    {
        // The divider brush is built once per theme instance by the constructor.
        dividerBrush = BColor.make(0xbbbbbb).toBrush();
    }

    private BBrush dividerBrush;
}
