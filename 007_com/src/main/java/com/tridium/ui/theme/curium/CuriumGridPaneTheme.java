/*
 * Chooses the brush for grid-pane bands. It uses the pane's own band brush when that is non-null
 * and not a null brush, and otherwise a fixed mid-grey default.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.pane.BGridPane;

/**
 * CuriumGridPaneTheme
 *
 */
public class CuriumGridPaneTheme
  extends CuriumWidgetTheme
  implements GridPaneTheme
{

  ///////////////////////////////////////////////////////////////
  // GridPaneTheme
  ///////////////////////////////////////////////////////////////

  public BBrush getBandBrush(BGridPane pane)
  {
    BBrush bandBrush = pane.getBandBrush();
    if (bandBrush != null && !bandBrush.isNull()) return bandBrush;

    // The default is built once as a static and shared by every pane that has no band brush of its
    // own.
    return DEFAULT_BAND_BRUSH;
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private static final BBrush DEFAULT_BAND_BRUSH = BColor.make(190, 190, 190).toBrush();

}
