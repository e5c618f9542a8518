package com.tridium.ui.theme;

/**
 * RadioButtonTheme is the look of the RadioButton widgets.
 */
public interface RadioButtonTheme
  extends ToggleButtonTheme
{
}
