/*
 * Supplies the fonts, brushes, insets and painting routines for single menu items. A static
 * initializer runs once when the class loads. It picks the item font from the bajaui lexicon,
 * falling back to plainText, and derives an accelerator font one size smaller. It then sizes the
 * top and bottom insets from the font height. The paint methods choose a brush from the item's
 * enabled and selected state before drawing. The check and radio marks are placed from the shared
 * static insets, so changing those insets moves the marks too.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.util.UiLexicon;

/**
 * <code>CuriumMenuItemTheme</code> draws all the sub components
 * that can be contained within a menu.
 *
 */
public class CuriumMenuItemTheme
    extends CuriumWidgetTheme
    implements MenuItemTheme
{
    /////////////////////////////////////////////////////
    // Static Initializer
    /////////////////////////////////////////////////////

    static BInsets insets       = null;
    static BFont textFont       = null;
    static BFont acceleratorFont = null;
    /**
     * Takes whatever value the inherited selectionBackground brush holds when this class
     * initializes.
     */
    static BBrush acceleratorBrush = selectionBackground;

    static
    {
        final String menuitemFont = "curium.menuitem.font";
        UiLexicon lex = UiLexicon.bajaui;

        // When the lexicon has no entry for the key, the inherited plainText font is used
        // unchanged.
        textFont = (lex.get(menuitemFont) != null) ?
                   BFont.make(lex.get(menuitemFont)) : plainText;

        // Keeps the text font's name and style and drops the size by one.
        acceleratorFont = BFont.make(textFont.getName(), textFont.getSize() - 1, textFont.getStyle());

        // keep the item at least MIN_MI_HEIGHT tall, with bounded top/bottom insets
        final double ICON_SIZE = 16;
        final double MAX_TB_INSET = 12;
        final double MIN_TB_INSET = 2;
        final double MIN_MI_HEIGHT = 40;
        double fh = (textFont.getHeight());
        // Worked example: a font height of 14 gives (40 - max(16, 14)) / 2 = 12, which the 12 cap
        // leaves as 12. A height of 20 gives 10.
        double tb = Math.min(MAX_TB_INSET, (MIN_MI_HEIGHT - Math.max(ICON_SIZE, fh)) / 2);
        // Tall fonts can push the value to zero or below, for example a height of 40 gives 0, so
        // it is raised to at least 2.
        tb = Math.max(tb, MIN_TB_INSET);
        // Only the vertical insets vary with the font. The two horizontal values are fixed, and
        // the check and radio painters centre their marks on half of the left one.
        insets = BInsets.make(tb, 14, tb, 22);
    }

    /////////////////////////////////////////////////////
    // InsetTheme Interface
    /////////////////////////////////////////////////////


    public BInsets getInsets()
    {
        return insets;
    }
    public double getIconIndent()
    {
        // A fixed 2-pixel indent is returned, whatever the item.
        return 2F;
    }

    /////////////////////////////////////////////////////
    // Text and Accelerator Elements
    /////////////////////////////////////////////////////

    public BFont getTextFont()
    {
        return textFont;
    }

    public BBrush getTextBrush()
    {
        // Read on each call, so it follows the current control foreground.
        return getControlForeground();
    }

    public BFont getAcceleratorFont()
    {
        return acceleratorFont;
    }

    public BBrush getAcceleratorBrush()
    {
        return acceleratorBrush;
    }

    public void paintDisabledText(Graphics g, String s, double x, double y)
    {
        // The highlight copy goes one pixel down and right, then the shadow copy is drawn over it.
        // Reversing the order would hide the embossed offset.
        g.setBrush(getControlHighlight());
        g.drawString(s, x+1, y+1);
        g.setBrush(getControlShadow());
        g.drawString(s, x, y);
    }

    /////////////////////////////////////////////////////
    // Background Image Painting
    /////////////////////////////////////////////////////

    public void paintBackground(Graphics g, BMenuItem m, boolean selected)
    {
        if(selected)
            g.setBrush(getSelectionBackground());
        else
            g.setBrush(getControlBackground());
        // Covers the whole item, so the selection colour spans the full row including the insets.
        g.fillRect(0, 0, m.getWidth(), m.getHeight());
    }

    public void paintSubMenuArrow(Graphics g, BMenuItem m, boolean selected)
    {
        double w = m.getWidth();
        double h = m.getHeight();

        double x;
        double y;
        double sz;

        w = m.getWidth();
        h = m.getHeight();

        // The arrow is centred vertically at h/2, with its tip 4 pixels from the right edge. For h
        // = 40 the tip is at y 20 and the widest column spans y 16 to 24.
        sz = h/2;
        x = w-4;
        y = sz;

        // A disabled item always uses the disabled text brush, whether or not it is selected.
        if(m.getEnabled())
            if(selected)
                g.setBrush(getSelectionForeground());
            else
                g.setBrush(getControlForeground());
        else
            g.setBrush(getTextDisabled());

        // Five columns, each one pixel further left and one pixel longer at each end, build a
        // right-pointing triangle 5 wide and 9 tall.
        g.strokeLine(x, y, x, y+0);
        x-=1;

        g.strokeLine(x, y-1, x, y+1);
        x-=1;

        g.strokeLine(x, y-2, x, y+2);
        x-=1;

        g.strokeLine(x, y-3, x, y+3);
        x-=1;

        g.strokeLine(x, y-4, x, y+4);
        x-=1;
    }


    public void paintCheckBox(Graphics g, BCheckBoxMenuItem m, boolean selected)
    {
        // Nothing is drawn for an unchecked item, so the gutter stays blank.
        if(!m.getSelected()) return;

        double h = m.getHeight();

        // For a left inset L the mark starts at L/2 - 4, so a left inset of 20 gives x = 6. The
        // base point sits 2 pixels below the vertical centre.
        double x = insets.left/2 - 4;
        double y = h/2 + 2;

        if (m.getEnabled())
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());

        //draw check mark
        g.strokeLine(x, y, x+1, y+1);
        // A one-pixel downward tick followed by a five-pixel rise forms the check.
        g.strokeLine(x+1, y+1, x+6, y-4);

        // These parallel strokes repeat the tick and rise one pixel lower to thicken the mark.
        g.strokeLine(x+2, y+2, x+7, y-3);

        g.strokeLine(x+1, y, x+2, y+1);
        g.strokeLine(x+2, y+1, x+6, y-3);
    }

    public void paintRadioBox(Graphics g, BRadioButtonMenuItem m, boolean selected)
    {
        // Unselected radio items draw nothing.
        if(!m.getSelected()) return;

        double w = 4;
        double h = 4;
        // Centres a 4-by-4 diamond on half the left inset and one pixel below the item's vertical
        // centre. For a height of 40, y = 20 - 2 + 1 = 19.
        double x = insets.left/2 - w/2;
        double y = m.getHeight()/2 - h/2 + 1;

        if (m.getEnabled())
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());

        //draw diamond
        g.strokeLine(x, y+h/2, x+w/2, y);
        // The next strokes add shifted copies of the upper-left edge, filling the diamond's body.
        g.strokeLine(x+1, y+h/2+1, x+w/2+1, y+1);

        g.strokeLine(x+2, y+h/2+2, x+w/2+2, y+2);
        g.strokeLine(x+1, y+h/2, x+w/2, y+1);
        g.strokeLine(x+2, y+h/2+1, x+w/2+1, y+2);
    }
}
