package com.tridium.ui.theme;

/**
 * PathBarTheme is the look of the PathBar widgets.
 */
public interface PathBarTheme
  extends WidgetTheme
{
}
