/*
 * Toggle button styling that changes the pressed offset and the background of selected buttons.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CuriumToggleButtonTheme
  extends CuriumAbstractButtonTheme
  implements ToggleButtonTheme
{

  @Override
  public Point getDepressedOffset(BAbstractButton button)
  {
    // Only a menu-pressed, unselected toggle gets noOffset; the cast needs a BToggleButton
    // whenever isMenuPressed is true.
    return button.isMenuPressed() && !((BToggleButton)button).isSelected() ?
      noOffset :
      pressedOffset;
  }


  protected BBrush getBackground(BAbstractButton button, boolean isDepressed, boolean isSelected)
  {
    // A selected button with no background of its own shows the auxiliary brush.
    if (isSelected && button.getBackground().isNull())
    {
      return getControlAuxiliary();
    }
    return super.getBackground(button, isDepressed, isSelected);
  }

}
