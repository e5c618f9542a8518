package com.tridium.ui.theme;

import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;

/**
 * ToggleButtonTheme is the look of the ToggleButton widgets.
 */
public interface ToggleButtonTheme
  extends AbstractButtonTheme
{
  public Point getDepressedOffset(BAbstractButton button);
}
