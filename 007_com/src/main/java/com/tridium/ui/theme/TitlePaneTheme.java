package com.tridium.ui.theme;

/**
 * TitlePaneTheme is the look of the TitlePane widgets.
 */
public interface TitlePaneTheme
  extends PaneTheme
{
}
