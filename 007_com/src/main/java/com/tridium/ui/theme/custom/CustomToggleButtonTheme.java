/*
 * Adjusts button theming for toggle buttons: getDepressedOffset returns noOffset for a menu press
 * on an unselected button, and selected buttons without their own background take the selection
 * background.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CustomToggleButtonTheme extends CustomAbstractButtonTheme
                                     implements ToggleButtonTheme
{
  public Point getDepressedOffset(BAbstractButton b)
  {
    // The cast means only BToggleButton instances may be passed here.
    return b.isMenuPressed() && !((BToggleButton)b).isSelected() ?
           noOffset : pressedOffset;
  }

  protected BBrush getBackground(BAbstractButton button,
                                 boolean armed, boolean selected)
  {
    return (selected && button.getBackground().isNull()) ?
           getSelectionBackground(button) :
           super.getBackground(button, armed, selected);
  }
}
