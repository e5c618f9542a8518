/*
 * Supplies wiresheet thumbnail brushes from the shared CuriumWiresheetTheme, ignoring the
 * IStylable argument; the outline reuses the theme's component foreground rather than a
 * thumbnail-specific brush.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

final class CuriumWiresheetThumbnail
  implements WiresheetTheme.Thumbnail
{
  CuriumWiresheetThumbnail(CuriumWiresheetTheme theme) { this.theme = theme; }
  
  public final BBrush getOutline(IStylable c) { return theme.componentFg; }
  
  public final BBrush getBackground(IStylable c) { return theme.thumbnailBg; }
  
  public final BBrush getForeground(IStylable c) { return theme.thumbnailFg; }
  
  private final CuriumWiresheetTheme theme;
}
