package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;

/**
 * PalladiumWiresheetTheme holds the wire sheet colours and fonts of the
 * Palladium theme, taken from its widget colours and fonts.
 */
public class PalladiumWiresheetTheme
  extends PalladiumWidgetTheme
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
