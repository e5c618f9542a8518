/*
 * Replaces the window foreground brush used for progress bar content with one fixed colour. The
 * same brush is returned whether or not a styled widget is passed.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

/**
 * <code>CuriumProgressBarTheme</code> displays the content of a BProgressBar.
 *
 */
public class CuriumProgressBarTheme
    extends CuriumWidgetTheme
    implements ProgressBarTheme
{
    /////////////////////////////////////////////////////
    // Progress Bar Painting
    /////////////////////////////////////////////////////

    public BBrush getWindowForeground()
    {
        return PROGRESS_BAR;
    }

    public BBrush getWindowForeground(IStylable widget)
    {
        return PROGRESS_BAR;
    }

    /**
     * Created once when the class loads and shared by every instance.
     */
    private static final BBrush PROGRESS_BAR = BColor.make(0x666699).toBrush();
}
