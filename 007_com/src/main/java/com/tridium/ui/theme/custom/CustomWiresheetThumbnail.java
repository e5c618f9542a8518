/*
 * Supplies wiresheet thumbnail colours for a widget by forwarding to the owning
 * CustomWiresheetTheme, which performs the NSS lookups.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * Implementation of {@link WiresheetTheme.Thumbnail} backed by a {@link CustomWiresheetTheme}.
 */
final class CustomWiresheetThumbnail implements WiresheetTheme.Thumbnail 
{

////////////////////////////////////////////////////////////////
//   Attributes
////////////////////////////////////////////////////////////////

  private final CustomWiresheetTheme owner;


////////////////////////////////////////////////////////////////
//   Thumbnail
////////////////////////////////////////////////////////////////

  public final BBrush getBackground(IStylable widget) 
  {
    return owner.getControlBackground(widget);
  }

  public final BBrush getForeground(IStylable widget) 
  {
    // The foreground reuses the owner's text brush, the color property.
    return owner.getTextBrush(widget);
  }

  public final BBrush getOutline(IStylable widget) 
  {
    // The outline comes from getControlForeground, which reads the outline property.
    return owner.getControlForeground(widget);
  }

////////////////////////////////////////////////////////////////
//   CustomWiresheetThumbnail
////////////////////////////////////////////////////////////////

  CustomWiresheetThumbnail(CustomWiresheetTheme owner)
  {
    // The owner is fixed at construction, and every getter reads through it.
    this.owner = owner;
  }
}
