/*
 * Adapts the wiresheet thumbnail styling interface to a PalladiumWiresheetTheme, reading the
 * owner's fields on each call. Its outline reuses componentFg, the same brush that glyph outlines
 * use when they are not cut.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

final class PalladiumWiresheetThumbnailTheme
  implements WiresheetTheme.Thumbnail
{
  public final BBrush getBackground(IStylable widget) { return owner.thumbnailBg; }

  public final BBrush getForeground(IStylable widget) { return owner.thumbnailFg; }

  public final BBrush getOutline(IStylable widget)    { return owner.componentFg; }

  PalladiumWiresheetThumbnailTheme(PalladiumWiresheetTheme owner)
  {
    this.owner = owner;
  }

  final PalladiumWiresheetTheme owner;
}
