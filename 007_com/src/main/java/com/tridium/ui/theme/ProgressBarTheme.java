package com.tridium.ui.theme;

/**
 * ProgressBarTheme is the look of the ProgressBar widgets.
 */
public interface ProgressBarTheme
  extends WidgetTheme
{
}
