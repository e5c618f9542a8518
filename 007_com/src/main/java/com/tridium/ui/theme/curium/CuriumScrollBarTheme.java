/*
 * Paints scroll bars with a fixed thickness of 30. Arrow buttons get a border, an inner fill and a
 * bevel that inverts when pressed. Their arrow is drawn by CuriumThemeUtils, shifted one pixel
 * while pressed. The track is filled, edged along its two long sides, then bevelled one pixel
 * inward so it looks sunken. The thumb is delegated to CuriumThemeUtils and drawn only while the
 * bar is enabled.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ScrollBarTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

/**
 * <code>CuriumScrollBarTheme</code> draws the scroll bar.
 *
 */
public class CuriumScrollBarTheme
    extends CuriumWidgetTheme
    implements ScrollBarTheme
{
    ////////////////////////////////////////////////////
    // ScrollBar Utils
    ////////////////////////////////////////////////////

    public double getFixedWidth()
    {
        return 30;
    }
   
    public void paintButton(Graphics g, BScrollBar sb, RectGeom r,
                            int dir, boolean isPressed)
    {
        int offset;

        // The Bounding Border
        g.setBrush(getControlForeground());
        // The border sits on the last pixel row and column. The fill is inset 2 on each side,
        // leaving one pixel between them for the bevel lines.
        g.strokeRect(r.x, r.y, r.width-1, r.height-1);

        // The Background
        g.setBrush(getControlBackground());
        g.fillRect(r.x+2, r.y+2, r.width-4, r.height-4);

        // The Highlight
        if (isPressed)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlHighlight());
        g.strokeLine(r.x+1, r.y+1, r.x+r.width-3, r.y+1);
        g.strokeLine(r.x+1, r.y+1, r.x+1, r.y+r.height-3);

        // The Shadow
        if (sb.getEnabled())
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlAuxiliary());
        g.strokeLine(r.x+r.width-2, r.y+1, r.x+r.width-2, r.y+r.height-2);
        g.strokeLine(r.x+1, r.y+r.height-2, r.x+r.width-2, r.y+r.height-2);

        // The Arrow
        if (sb.getEnabled())
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());

        // Pressing nudges the arrow one pixel down and right to match the inverted bevel.
        offset = isPressed ? 1 : 0;
        // Coordinates are truncated to int before being handed to the helper.
        CuriumThemeUtils.paintArrow(g, dir, (int)r.x+offset, (int)r.y+offset, (int)r.width, (int)r.height);
    }

    public void paintTrack(Graphics g, BScrollBar sb, RectGeom r)
    {
        int ax1, ax2, ay1, ay2;
        int bx1, bx2, by1, by2;
        // Line a and line b are the track's two long edges. For a vertical track at (0, 0, 30,
        // 100), a runs down x = 0 and b runs down x = 29, both over y 0 to 99. A horizontal track
        // uses the top and bottom rows instead.
        if (sb.getOrientation() == BOrientation.vertical)
        {
            ax1 = ax2 = (int)r.x;
            bx1 = bx2 = ((int)r.x+(int)r.width-1);
            ay1 = by1 = (int)r.y;
            ay2 = by2 = ((int)r.y+(int)r.height-1);
        }
        else
        {
            ax1 = bx1 = (int)r.x;
            ax2 = bx2 = ((int)r.x+(int)r.width-1);
            ay1 = ay2 = (int)r.y;
            by1 = by2 = ((int)r.y+(int)r.height-1);
        }

        // The background
        g.setBrush(getControlAuxiliary());
        g.fillRect(r.x, r.y, r.width, r.height);

        // The bounding box
        g.setBrush(getControlForeground());
        g.strokeLine(ax1, ay1, ax2, ay2);
        g.strokeLine(bx1, by1, bx2, by2);

        // Both edge lines step one pixel inward. In the vertical example a moves to x = 1 and b to
        // x = 28, so the bevel sits inside the border.
        if (sb.getOrientation() == BOrientation.vertical)
        {
            ax1++;
            ax2++;
            bx1--;
            bx2--;
        }
        else
        {
            ay1++;
            ay2++;
            by1--;
            by2--;
        }

        // The highlight
        g.setBrush(getControlBackground());
        // The highlight covers edge b and the cross line at the far end. With the vertical example
        // that is x = 28 and the bottom row y = 99.
        g.strokeLine(bx1, by1, bx2, by2);
        g.strokeLine(ax2, ay2, bx2, by2);

        // The shadow
        g.setBrush(getControlShadow());
        // The shadow covers edge a and the cross line at the start, x = 1 and row y = 0. The
        // highlight is drawn first so the shadow wins where they meet.
        g.strokeLine(ax1, ay1, ax2, ay2);
        g.strokeLine(bx1, by1, ax1, ay1);
    }

    public void paintThumb(Graphics g, BScrollBar sb, RectGeom r)
    {
        // A disabled bar shows the track with no thumb.
        if (sb.getEnabled())
            CuriumThemeUtils.paintThumb(this, g, sb.getOrientation(), r);
    }

    /**
     * Public direction codes numbered 0 to 3.
     */
    public static final int UP    = 0;
    public static final int DOWN  = 1;
    public static final int LEFT  = 2;
    public static final int RIGHT = 3;
}
