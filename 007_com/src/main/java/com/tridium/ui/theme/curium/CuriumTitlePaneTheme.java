/*
 * Title pane styling: the background is the control shadow brush and the text is bold and white,
 * whatever pane is asked about.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TitlePaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class CuriumTitlePaneTheme
  extends CuriumPaneTheme
  implements TitlePaneTheme
{

  @Override
  public BBrush getControlBackground(IStylable pane)
  {
    return getControlShadow();
  }

  @Override
  public BFont getTextFont(IStylable pane)
  {
    return getBoldText();
  }

  @Override
  public BBrush getTextBrush(IStylable pane)
  {
    return textBrush;
  }

  private BBrush textBrush;

  private final void initTextBrush()
  {
    // Built once per instance by the constructor.
    textBrush = BColor.white.toBrush();
  }

  public CuriumTitlePaneTheme()
  {
    initTextBrush();
  }
}
