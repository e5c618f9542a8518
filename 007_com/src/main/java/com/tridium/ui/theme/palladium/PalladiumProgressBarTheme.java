package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

/**
 *  ProgressBarStyle specific theme for the palladium look and feel.
 */
public class PalladiumProgressBarTheme extends PalladiumWidgetTheme
  implements ProgressBarTheme
{

////////////////////////////////////////////////////////////////
// Graphics
////////////////////////////////////////////////////////////////

/**
 * Return the brush to use for the foreground of the ProgressBar
 */
  public BBrush getWindowForeground() { return PROGRESS_BAR; }
  /**
   * Both overloads return the same constant brush. The stylable argument is ignored, so every
   * progress bar shares one foreground.
   */
  public BBrush getWindowForeground(IStylable w) { return PROGRESS_BAR; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final BBrush PROGRESS_BAR = BColor.make(0x666699).toBrush();

}
