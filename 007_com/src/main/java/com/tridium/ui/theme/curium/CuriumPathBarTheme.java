/*
 * Overrides the background, shadow and text brushes for path bars. Each is a fixed brush built per
 * instance by the constructor and returned both with and without a styled widget. The background
 * brush uses the same value that the pane theme fills path bars with.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PathBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

public class CuriumPathBarTheme
    extends CuriumWidgetTheme
    implements PathBarTheme
{
    public CuriumPathBarTheme()
    {
        init();
    }

    public BBrush getControlBackground()
    {
        return background;
    }

    public BBrush getControlShadow()
    {
        return shadow;
    }

    public BBrush getTextBrush()
    {
        return textBrush;
    }

    /**
     * The widget argument is ignored, so every styled widget gets the same brush.
     */
    public BBrush getControlBackground(IStylable widget)
    {
        return background;
    }

    public BBrush getControlShadow(IStylable widget)
    {
        return shadow;
    }


    public BBrush getTextBrush(IStylable widget)
    {
        return textBrush;
    }

    /**
     * Called only from the constructor, so none of the three brushes is null when a getter runs.
     */
    private final void init()
    {
        textBrush = BColor.white.toBrush();
        background = BBrush.make("#a4a098");
        shadow = BBrush.make("#000");
    }

    private BBrush textBrush;
    private BBrush background;
    private BBrush shadow;
}
