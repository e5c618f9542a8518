/*
 * Adapts the wiresheet glyph styling interface to a PalladiumWiresheetTheme, reading its fonts and
 * brushes from the owner on each call. Glyphs that carry the cut style get the owner's cut brushes
 * for outline, fill and text; all other glyphs get the normal component brushes. Titles use the
 * owner's bold font, and subtitles and body text use its plain font.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WiresheetTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

final class PalladiumWiresheetGlyphTheme
  implements WiresheetTheme.Glyph
{
  public final BBrush getSelectionBackground(IStylable widget) { return owner.selectionOut; }

  public final BBrush getSelectionForeground(IStylable widget) { return owner.selectionFg; }

  public final BFont getTitleFont(IStylable widget)            { return owner.boldFont; }

  public final BFont getSubtitleFont(IStylable widget)         { return owner.font; }

  public final BFont getFont(IStylable widget) { return owner.font; }

  public final BBrush getOutline(IStylable widget)
  {
    // Outline and text color are chosen from the same pair of brushes, so they always match.
    return StyleUtils.hasStyle(widget, "cut")? owner.cutComponentFg: owner.componentFg;
  }

  public final BBrush getBackground(IStylable widget)
  {
    return StyleUtils.hasStyle(widget, "cut")? owner.cutComponentBg: owner.componentBg;
  }

  public final BBrush getFontColor(IStylable widget)
  {
    return StyleUtils.hasStyle(widget, "cut")? owner.cutComponentFg: owner.componentFg;
  }

  /**
   * owner must not be null, since every getter reads through it.
   */
  PalladiumWiresheetGlyphTheme(PalladiumWiresheetTheme owner)
  {
    this.owner = owner;
  }

  final PalladiumWiresheetTheme owner;
}
