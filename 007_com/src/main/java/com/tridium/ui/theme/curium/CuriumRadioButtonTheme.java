/*
 * Draws a radio button's indicator as a 12-pixel diamond at the left edge, centred vertically. The
 * diamond has an outer outline and an inner bevel that switches to shadow while the button is
 * pressed under the pointer. Its centre is filled when the button is selected. The focus rectangle
 * is computed from this class's fixed padding rather than the inherited focus drawing. The label
 * uses the plain text font with no press offset.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.RadioButtonTheme;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CuriumRadioButtonTheme extends CuriumToggleButtonTheme
    implements RadioButtonTheme
{
    public IInsets getPadding(BAbstractButton b)
    {
        return padding;
    }

    public BFont getTextFont()
    {
        return getPlainText();
    }

    public IPoint getLabelOffset(BAbstractButton button)
    {
        return noOffset;
    }

    public void paintBackground(Graphics g, BAbstractButton b)
    {
        boolean mouseOver = b.isMouseOver();
        boolean pressed = b.isPressed();
        boolean enabled = b.getEnabled();
        // The cast needs every button passed here to be a BToggleButton, or it throws
        // ClassCastException.
        boolean selected = ((BToggleButton)b).isSelected();

        double x = 0;
        // Subtracting half the 12-pixel size centres the diamond. For a 24-pixel button, y = 6.
        double y = b.getHeight()/2 - 6;
        double w = 12;
        double h = 12;

        // Outer ring
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());
        // These four strokes trace the diamond's outline: left, top, right, bottom, and back to
        // left.
        g.strokeLine(x, y+h/2, x+w/2, y);
        g.strokeLine(x+w/2, y, x+w, y+h/2);
        g.strokeLine(x+w, y+h/2, x+w/2, y+h);
        g.strokeLine(x+w/2, y+h, x, y+h/2);

        // Inner ring
        if (pressed && mouseOver)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlHighlight());
        // A single highlight stroke inside the upper-left edge; it turns to shadow while pressed
        // under the pointer.
        g.strokeLine(x+1, y+h/2, x+w/2, y+1);

        if (enabled)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlAuxiliary());
        // Two shadow strokes one and two pixels inside the lower-right edge. A disabled button
        // uses the auxiliary brush here instead.
        g.strokeLine(x+w-1, y+h/2, x+w/2, y+h-1);
        g.strokeLine(x+w-2, y+h/2, x+w/2, y+h-2);

        // Fill in selected state
        if (selected)
        {
            if (enabled)
                g.setBrush(getControlForeground());
            else
                g.setBrush(getControlShadow());
            // draw diamond
            g.strokeLine(x+4, y+h/2, x+w/2, y+4);
            // Offset copies of the inner edge fill a small diamond in the centre, at 4 to 6 pixels
            // in.
            g.strokeLine(x+5, y+h/2+1, x+w/2+1, y+5);
            g.strokeLine(x+6, y+h/2+2, x+w/2+2, y+6);

            g.strokeLine(x+5, y+h/2, x+w/2, y+5);
            g.strokeLine(x+6, y+h/2+1, x+w/2+1, y+6);
        }

        // Draw the focus border
        // This is custom because of the radio button specific padding
        if( b.hasFocus() && b.isFocusTraversable() )
        {
            // The focus box starts 2 pixels left of the left padding. Width and height are
            // whatever remains after the right and bottom padding.
            x = padding.left - 2;
            y = padding.top;
            w = b.getWidth()-(x+padding.right);
            h = b.getHeight()-(y+padding.bottom);
            paintFocus(g, new RectGeom(x,y,w,h));
        }
    }

    /**
     * Shared by every instance and used for both layout padding and the focus rectangle.
     */
    static BInsets padding = BInsets.make(2,2,2,18);
}
