/*
 * Replaces the inherited control background, control shadow and text brushes with fixed path-bar
 * colors. The plain and IStylable overloads return the same instance fields. The background color
 * equals the one PalladiumPaneTheme fills path bars with.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PathBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

/**
 *  PathBar specific theme for the palladium look and feel.
 */
public class PalladiumPathBarTheme extends PalladiumWidgetTheme
  implements PathBarTheme
{

///////////////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////////////

  public BBrush getControlBackground() { return background;  }

  /**
   * Shadow is a fixed dark brush here, not the inherited control shadow.
   */
  public BBrush getControlShadow()     { return shadow; }

  /**
   * Text on path bars uses a white brush.
   */
  public BBrush getTextBrush()   { return textBrush; }

///////////////////////////////////////////////////////////////////////
// (w/stylable)Access
///////////////////////////////////////////////////////////////////////

  public BBrush getControlBackground(IStylable widget) { return background; }

  /**
   * The widget argument is ignored, so per-widget styles never change these brushes.
   */
  public BBrush getControlShadow(IStylable widget) { return shadow; }

  /**
   * Returns the same brush as the plain getTextBrush overload.
   */
  public BBrush getTextBrush(IStylable widget) { return this.textBrush; }

////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////

  private BBrush background       = BBrush.make("#a4a098");
  private BBrush shadow           = BBrush.make("#000");
  private BBrush textBrush        = BColor.white.toBrush();
}
