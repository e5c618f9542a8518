package com.tridium.ui.theme;

/**
 * CheckBoxTheme is the look of the CheckBox widgets.
 */
public interface CheckBoxTheme
  extends ToggleButtonTheme
{
  public int getCheckBoxSize();
}
