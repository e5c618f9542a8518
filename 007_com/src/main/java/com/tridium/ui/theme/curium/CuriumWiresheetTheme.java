package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;

/**
 * CuriumWiresheetTheme holds the wire sheet colours and fonts of the
 * Curium theme, taken from its widget colours and fonts.
 */
public class CuriumWiresheetTheme
  extends CuriumWidgetTheme
  implements WiresheetTheme
{
  BBrush canvasBg       = windowBackground;
  BBrush gridFg         = controlAuxiliary;
  BBrush maxSizeFg      = controlShadow;
  BBrush selectionOut   = selectionBackground;
  BBrush selectionFg    = selectionForeground;
  BFont  font           = plainText;
  BFont  boldFont       = boldText;
  BBrush componentFg    = controlForeground;
  BBrush componentBg    = controlBackground;
  BBrush cutComponentFg = controlShadow;
  BBrush cutComponentBg = windowBackground;
  BBrush thumbnailFg    = controlShadow;
  BBrush thumbnailBg    = windowBackground;
}
