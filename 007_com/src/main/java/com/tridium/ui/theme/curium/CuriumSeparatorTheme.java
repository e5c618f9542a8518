/*
 * Sizes and paints separators as a two-line groove. A shadow line is followed by a highlight line
 * one pixel further along. Both run the full length and are centred across the separator's
 * thickness.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SeparatorTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

/**
 * <code>CuriumSeparatorTheme</code> draws the separator.
 *
 */
public class CuriumSeparatorTheme
    extends CuriumWidgetTheme
    implements SeparatorTheme
{   
    /////////////////////////////////////////////////////
    // Size Manipulation
    /////////////////////////////////////////////////////
    
    public double getFixedWidth(BSeparator sep)
    {        
        // Separators whose parent is a menu or toolbar are 8 pixels thick. Anywhere else they are
        // 2, just enough for the two lines.
        return (sep.getParent() instanceof BMenu || sep.getParent() instanceof BToolBar) ? 8 : 2;
    }

    /////////////////////////////////////////////////////
    // Background Image Painting
    /////////////////////////////////////////////////////    
    
    public void paintSeparator(Graphics g, BSeparator sep)
    {
        double w = sep.getWidth();
        double h = sep.getHeight();

        // Centres the groove one pixel before the midpoint. An 8-wide separator gives x = 3, so
        // the lines fall on columns 3 and 4.
        double x = w/2-1;
        double y = h/2-1;

        // Horizontal separators use the y centre and draw left to right. Vertical ones use the x
        // centre and draw top to bottom.
        if (sep.getOrientation() == BOrientation.horizontal)
        {
            g.setBrush(getControlShadow());
            g.strokeLine(0, y, w, y);
            g.setBrush(getControlHighlight());
            g.strokeLine(0, y+1, w, y+1);
        }
        else 

         {
            g.setBrush(getControlShadow());
            g.strokeLine(x, 0, x, h);
            g.setBrush(getControlHighlight());
            g.strokeLine(x+1, 0, x+1, h);
        }
    }

}
