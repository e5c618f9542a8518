package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.pane.BGridPane;

/**
 * PalladiumGridPaneTheme bands grid rows with the pane's own band
 * brush, or with the Palladium control background.
 */
public class PalladiumGridPaneTheme
  extends PalladiumWidgetTheme
  implements GridPaneTheme
{
  public BBrush getBandBrush(BGridPane pane)
  {
    BBrush bandBrush = pane.getBandBrush();
    if (bandBrush != null && !bandBrush.isNull()) return bandBrush;
    return getControlBackground();
  }
}
