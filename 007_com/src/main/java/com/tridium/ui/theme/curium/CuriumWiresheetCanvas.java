/*
 * Supplies the wiresheet canvas brushes from the shared CuriumWiresheetTheme; each getter ignores
 * its IStylable argument and returns whatever the theme field holds at call time.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

final class CuriumWiresheetCanvas
  implements WiresheetTheme.Canvas
{
  CuriumWiresheetCanvas(CuriumWiresheetTheme theme) { this.theme = theme; }
  
  /**
   * The outline is drawn with the theme's maxSizeFg brush; there is no separate outline field.
   */
  public final BBrush getOutline(IStylable c) { return theme.maxSizeFg; }
  
  public final BBrush getBackground(IStylable c) { return theme.canvasBg; }
  
  public final BBrush getGridColor(IStylable c) { return theme.gridFg; }
  
  private final CuriumWiresheetTheme theme;
}
