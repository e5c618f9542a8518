/*
 * Themes tool pane headers by reading font, background and text colors under the "pane tool-pane"
 * NSS selector. The active flag switches between the selection colors and the plain colors.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class CustomToolPaneTheme extends CustomPaneTheme
                                 implements ToolPaneTheme
{
  String getNSSSelector()
  {
    return "pane tool-pane";
  }

  public BFont getHeaderFont(IStylable pane, boolean active)
  {
    // The active flag is ignored here, so active and inactive headers share one font.
    return (BFont)select(pane, "header font");
  }

  public BBrush getBackground(IStylable pane, boolean active)
  {
    return active ?
           (BBrush)select(pane, "header selection-background-color") :
           (BBrush)select(pane, "header background-color");
  }

  public BBrush getForeground(IStylable pane, boolean active)
  {
    return active ?
           (BBrush)(select(pane, "header selection-color")) :
           (BBrush)(select(pane, "header color"));
  }
}
