package com.tridium.ui.theme;

/**
 * ButtonTheme is the look of the Button widgets.
 */
public interface ButtonTheme
  extends AbstractButtonTheme
{
}
