/*
 * Adjusts the Palladium button look for toggle buttons. A selected toggle with no background of
 * its own is filled with the control auxiliary brush. The press offset is dropped while a menu
 * press is held on an unselected toggle.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * The Palladium toggle button theme.
 *
 */
public class PalladiumToggleButtonTheme
  extends PalladiumAbstractButtonTheme
  implements ToggleButtonTheme
{
  public Point getDepressedOffset(BAbstractButton button)
  {
    // The cast requires button to be a BToggleButton; any other button type fails here.
    return button.isMenuPressed() && !((BToggleButton)button).isSelected() ? noOffset : pressedOffset;
  }

  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    // Only an unset background is replaced, so a background set on the button still wins over the
    // selected fill.
    if(isSelected && b.getBackground().isNull())
      return getControlAuxiliary();
    else
      return super.getBackground(b, isDepressed, isSelected);
  }
}
