/*
 * Tool pane header styling: bold white text on the control shadow brush, or on the selection
 * background while armed.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class CuriumToolPaneTheme
  extends CuriumPaneTheme
  implements ToolPaneTheme
{


  @Override
  public BFont getHeaderFont(IStylable pane, boolean armed)
  {
    return getBoldText();
  }

  @Override
  public BBrush getForeground(IStylable pane, boolean armed)
  {
    return textBrush;
  }

  @Override
  public BBrush getBackground(IStylable pane, boolean armed)
  {
    return armed ?
      getSelectionBackground() :
      getControlShadow();
  }

  /**
   * Shared by all instances and built once at class load.
   */
  private static BBrush textBrush = BColor.white.toBrush();
}
