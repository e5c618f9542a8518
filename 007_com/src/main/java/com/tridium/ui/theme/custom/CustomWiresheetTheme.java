package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.WiresheetTheme;

/**
 * CustomWiresheetTheme reads the wire sheet colours and fonts under
 * the "wiresheet" selector.
 */
public class CustomWiresheetTheme
  extends CustomWidgetTheme
  implements WiresheetTheme
{
  String getNSSSelector() { return "wiresheet"; }
}
