/*
 * Gives tool pane headers bold white text; the header turns to the selection background while
 * armed and uses the control shadow brush otherwise.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class PalladiumToolPaneTheme
  extends PalladiumPaneTheme
  implements ToolPaneTheme
{
  public BFont getHeaderFont(IStylable pane, boolean armed)
  {
    return getBoldText();
  }

  public BBrush getForeground(IStylable pane, boolean armed)
  {
    return textBrush;
  }

  public BBrush getBackground(IStylable pane, boolean armed)
  {
    return armed ? getSelectionBackground(): getControlShadow();
  }

  /**
   * Static, so one white brush is shared by every instance.
   */
  private static BBrush textBrush = BColor.white.toBrush();
}
