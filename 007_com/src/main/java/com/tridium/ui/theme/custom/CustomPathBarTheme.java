package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PathBarTheme;

/**
 * CustomPathBarTheme reads the path bar colours under the
 * "path-bar" selector.
 */
public class CustomPathBarTheme
  extends CustomWidgetTheme
  implements PathBarTheme
{
  String getNSSSelector() { return "path-bar"; }
}
