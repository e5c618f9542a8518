package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.pane.BGridPane;

/**
 * GridPaneTheme is the look of the GridPane widgets.
 */
public interface GridPaneTheme
  extends WidgetTheme
{
  public BBrush getBandBrush(BGridPane pane);
}
