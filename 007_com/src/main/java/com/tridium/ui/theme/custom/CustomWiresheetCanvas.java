/*
 * Adapts a CustomWiresheetTheme to the wiresheet canvas interface by forwarding each lookup, with
 * its widget, to the owner's control and text getters.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * Implementation of {@link WiresheetTheme.Canvas} backed by a {@link CustomWiresheetTheme}.
 */
final class CustomWiresheetCanvas implements 
  WiresheetTheme.Canvas
{

////////////////////////////////////////////////////////////////
//   Attributes
////////////////////////////////////////////////////////////////

  private final CustomWiresheetTheme owner;

////////////////////////////////////////////////////////////////
//   Canvas
////////////////////////////////////////////////////////////////

  public final BBrush getBackground(IStylable widget) 
  {
    return owner.getControlBackground(widget);
  }

  /**
   * The grid colour has no property of its own and reuses the text brush, the color property.
   */
  public final BBrush getGridColor(IStylable widget)   
  {
    return owner.getTextBrush(widget);
  }

  public final BBrush getOutline(IStylable widget) 
  {
    // The outline is the owner's control foreground, which reads the outline property.
    return owner.getControlForeground(widget);
  }

////////////////////////////////////////////////////////////////
//   CustomWiresheetCanvas
////////////////////////////////////////////////////////////////

  CustomWiresheetCanvas(CustomWiresheetTheme owner)
  {
    this.owner = owner;
  }
}
