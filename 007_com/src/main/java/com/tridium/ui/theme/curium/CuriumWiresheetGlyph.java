/*
 * Supplies wiresheet glyph brushes and fonts from the shared CuriumWiresheetTheme. Outline, font
 * colour and background switch to the theme's cut variants when the stylable carries the "cut"
 * style. Selection colours and fonts come straight from the theme whatever the stylable's styles.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WiresheetTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

final class CuriumWiresheetGlyph
  implements WiresheetTheme.Glyph
{
  CuriumWiresheetGlyph(CuriumWiresheetTheme theme) { this.theme = theme; }
  
  /**
   * Outline and font colour use the same rule, so a cut glyph's border and text always share one
   * brush.
   */
  public final BBrush getOutline(IStylable c) {
    return StyleUtils.hasStyle(c, "cut") ? theme.cutComponentFg : theme.componentFg;
  }
  
  public final BBrush getFontColor(IStylable c) { return StyleUtils.hasStyle(c, "cut") ? theme.cutComponentFg : theme.componentFg; }
  

  public final BBrush getSelectionForeground(IStylable c)
  {
    return theme.selectionFg;
  }
  
  public final BBrush getSelectionBackground(IStylable c) { return theme.selectionOut; }
  
  public final BBrush getBackground(IStylable c)
  {
    return StyleUtils.hasStyle(c, "cut") ? theme.cutComponentBg : theme.componentBg;
  }
  
  public final BFont getFont(IStylable c) {
    return theme.font;
  }
  
  /**
   * Subtitles use the plain theme font, the same one getFont returns; only titles get the bold
   * font.
   */
  public final BFont getSubtitleFont(IStylable c) { return theme.font; }
  
  public final BFont getTitleFont(IStylable c) { return theme.boldFont; }
  
  private final CuriumWiresheetTheme theme;
}
