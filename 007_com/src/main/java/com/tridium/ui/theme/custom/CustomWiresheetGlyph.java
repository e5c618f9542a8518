/*
 * Answers wiresheet glyph colour and font lookups for a widget by delegating to the owning
 * CustomWiresheetTheme, mostly through its control, selection and text getters.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.WiresheetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * Implementation of {@link WiresheetTheme.Glyph} backed by a {@link CustomWiresheetTheme}.
 */
final class CustomWiresheetGlyph implements WiresheetTheme.Glyph
{

////////////////////////////////////////////////////////////////
//   Attributes
////////////////////////////////////////////////////////////////

  private final CustomWiresheetTheme owner;

////////////////////////////////////////////////////////////////
//   Glyph
////////////////////////////////////////////////////////////////

  public final BBrush getSelectionForeground(IStylable widget) { return owner.getSelectionForeground(widget); }

  public final BBrush getSelectionBackground(IStylable widget) { return owner.getSelectionBackground(widget); }

  /**
   * The outline reads the owner's outline property through getControlForeground.
   */
  public final BBrush getOutline(IStylable widget)            { return owner.getControlForeground(widget); }

  public final BBrush getBackground(IStylable widget)         { return owner.getControlBackground(widget); }

  public final BFont getTitleFont(IStylable widget) 
  { 
    // Title and subtitle fonts have no theme getter, so the package-private select is called
    // directly with a two-token path; the cast throws ClassCastException if the entry is not a
    // BFont.
    return (BFont) owner.select(widget, "title font");
  }

  public final BFont getSubtitleFont(IStylable widget) 
  { 
    // Same lookup pattern as the title font, under subtitle instead of title.
    return (BFont) owner.select(widget, "subtitle font");
  }

  public final BFont getFont(IStylable widget)                
  { 
    return owner.getTextFont(widget);
  }

  /**
   * The font colour reuses the text brush, the same source the canvas uses for its grid colour.
   */
  public final BBrush getFontColor(IStylable widget) { return owner.getTextBrush(widget); }
  
////////////////////////////////////////////////////////////////
//   CustomWiresheetGlyph
////////////////////////////////////////////////////////////////

  CustomWiresheetGlyph(CustomWiresheetTheme owner)
  {
    this.owner = owner;
  }
}
