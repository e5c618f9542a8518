package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TitlePaneTheme;

/**
 * CustomTitlePaneTheme reads the title pane colours and font under
 * the "pane title-pane" selector.
 */
public class CustomTitlePaneTheme
  extends CustomPaneTheme
  implements TitlePaneTheme
{
  String getNSSSelector() { return "pane title-pane"; }
}
