/*
 * Styles title panes with white bold text on the control shadow brush, taking the font and the
 * shadow brush from the inherited theme; the pane argument is never read.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TitlePaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class PalladiumTitlePaneTheme
  extends PalladiumPaneTheme
  implements TitlePaneTheme
{
  public BBrush getControlBackground(IStylable pane)
  {
    return getControlShadow();
  }

  public BFont getTextFont(IStylable pane)
  {
    return getBoldText();
  }

  public BBrush getTextBrush(IStylable pane)
  {
    return textBrush;
  }

  /**
   * Called only from the constructor, so textBrush is set before any getter can run.
   */
  private final void init()
  {
    textBrush = BColor.white.toBrush();
  }

  public PalladiumTitlePaneTheme()
  {
    init();
  }

  private BBrush textBrush;
}
