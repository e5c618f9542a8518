/*
 * Adapts the wiresheet canvas styling interface to a PalladiumWiresheetTheme. Each getter returns
 * the owner's canvasBg, gridFg or maxSizeFg field at the time of the call.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

final class PalladiumWiresheetCanvasTheme
  implements WiresheetTheme.Canvas
{
  public final BBrush getBackground(IStylable widget) { return owner.canvasBg; }

  public final BBrush getGridColor(IStylable widget) { return owner.gridFg; }

  public final BBrush getOutline(IStylable widget) { return owner.maxSizeFg; }

  /**
   * owner must not be null, since every getter reads through it.
   */
  PalladiumWiresheetCanvasTheme(PalladiumWiresheetTheme owner)
  {
    this.owner = owner;
  }

  final PalladiumWiresheetTheme owner;
}
