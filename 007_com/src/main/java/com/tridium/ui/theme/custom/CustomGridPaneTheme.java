/*
 * Chooses the brush for grid pane banding, falling back from the pane's own setting to the theme's
 * NSS value and then to a fixed grey.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.pane.BGridPane;

public class CustomGridPaneTheme
  extends CustomWidgetTheme
  implements GridPaneTheme
{
  public String getNSSSelector() { return "pane grid-pane"; }
  
  public BBrush getBandBrush(BGridPane pane)
  {
    BBrush bandBrush = pane.getBandBrush();
    // A null or null-valued brush on the pane means "not set"; then "band-color" is looked up, and
    // if that is also missing the 190-grey default is used.
    if ((bandBrush == null) || (bandBrush.isNull()))
    {
      bandBrush = (BBrush)select(pane, "band-color");
      if ((bandBrush == null) || (bandBrush.isNull()))
      {
        bandBrush = DEFAULT_BAND_BRUSH;
      }
    }
    return bandBrush;
  }
  private static final BBrush DEFAULT_BAND_BRUSH = BColor.make(190, 190, 190).toBrush();
}
