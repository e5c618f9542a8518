/*
 * Supplies the base Palladium colors and fonts, which subclasses such as the tool bar and tree
 * themes inherit. All values live in static fields that the static initializer fills once from the
 * bajaui lexicon. Every instance and subclass therefore sees the same brushes and fonts, and the
 * tree theme reads the fields directly. Each getter comes in a pair, with and without an
 * IStylable, and both forms return the same value, so the widget never changes the result. The
 * paint helpers set their own brush on the Graphics and do not restore it.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.util.UiLexicon;

/**
 * The Palladium widget theme.
 *
 */
public class PalladiumWidgetTheme
  implements WidgetTheme
{
  /**
   * Every getter returns the static field on each call, so a field reassigned later is returned
   * from then on.
   */
  public BBrush getWindowBackground() { return windowBackground; }
  public BBrush getWindowBackground(IStylable widget) { return windowBackground; }

  public BBrush getWindowForeground() { return windowForeground; }
  public BBrush getWindowForeground(IStylable widget) { return windowForeground; }

  public BBrush getControlBackground() { return controlBackground; }
  public BBrush getControlBackground(IStylable widget) { return controlBackground; }

  public BBrush getControlForeground() { return controlForeground; }
  public BBrush getControlForeground(IStylable widget) { return controlForeground; }

  public BBrush getControlHighlight() { return controlHighlight; }
  public BBrush getControlHighlight(IStylable widget) { return controlHighlight; }

  public BBrush getControlShadow() { return controlShadow; }
  public BBrush getControlShadow(IStylable widget) { return controlShadow; }

  public BBrush getControlAuxiliary() { return controlAuxiliary; }
  public BBrush getControlAuxiliary(IStylable widget) { return controlAuxiliary; }

  public BBrush getSelectionBackground() { return selectionBackground; }
  public BBrush getSelectionBackground(IStylable widget) { return selectionBackground; }

  public BBrush getSelectionForeground() { return selectionForeground; }
  public BBrush getSelectionForeground(IStylable widget) { return selectionForeground; }

  public BBrush getDropOkForeground() { return dropOkForeground; }
  public BBrush getDropOkForeground(IStylable widget) { return dropOkForeground; }

  public BBrush getDropOkBackground() { return dropOkBackground; }
  public BBrush getDropOkBackground(IStylable widget) { return dropOkBackground; }

  public BFont getPlainText() { return plainText; }
  public BFont getPlainText(IStylable widget) { return plainText; }

  public BFont getBoldText() { return boldText; }
  public BFont getBoldText(IStylable widget) { return boldText; }

  public BFont getLargeFont() { return largeFont; }
  public BFont getLargeFont(IStylable widget) { return largeFont; }

  public BFont getLargeBoldFont() { return largeBoldFont; }
  public BFont getLargeBoldFont(IStylable widget) { return largeBoldFont; }

  public BFont getFixedWidthFont() { return fixedWidth; }
  public BFont getFixedWidthFont(IStylable widget) { return fixedWidth; }

  public BFont getFixedWidthBoldFont() { return fixedWidthBold; }
  public BFont getFixedWidthBoldFont(IStylable widget) { return fixedWidthBold; }

  /**
   * The generic text font is the same object as plainText.
   */
  public BFont getTextFont() { return plainText; }
  public BFont getTextFont(IStylable widget) { return plainText; }

  /**
   * Generic text uses the control foreground brush, not the window foreground.
   */
  public BBrush getTextBrush() { return controlForeground; }
  public BBrush getTextBrush(IStylable widget) { return controlForeground; }

  public BBrush getTextDisabled() { return textDisabled; }
  public BBrush getTextDisabled(IStylable widget) { return textDisabled; }

  /**
   * Passes a null widget, which the overload below never reads, so both forms paint the same.
   */
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
    paintDisabledText(g, null, s, x, y);
  }

  /**
   * Disabled text is drawn in the control shadow brush, and that brush stays set on g after the
   * call.
   */
  public void paintDisabledText(Graphics g, IStylable widget, String s, double x, double y)
  {
    g.setBrush(controlShadow);
    g.drawString(s, x, y);
  }

  /**
   * Outlines bounds with PaintUtil's dashed rectangle in the focus brush; the brush stays set on g
   * afterwards.
   */
  public void paintFocus(Graphics g, RectGeom bounds)
  {
    g.setBrush(focusBrush);
    PaintUtil.drawDashedRect(g, bounds);
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  public static BBrush windowBackground;
  /**
   * These fields are public, static and not final. Assigning one changes it for every theme
   * instance at once, including subclasses that read the field directly.
   */
  public static BBrush windowForeground;
  public static BBrush controlBackground;
  public static BBrush controlShadow;
  public static BBrush controlHighlight;
  public static BBrush controlForeground;
  public static BBrush controlAuxiliary;
  public static BBrush selectionBackground;
  public static BBrush selectionForeground;
  public static BBrush dropOkForeground;
  public static BBrush dropOkBackground;
  public static BBrush textDisabled;
  public static BBrush focusBrush;
  public static BFont  plainText;
  public static BFont  boldText;
  public static BFont  largeFont;
  public static BFont  largeBoldFont;
  public static BFont  fixedWidth;
  public static BFont  fixedWidthBold;

  ////////////////////////////////////////////////////////////////
  // Static init
  ////////////////////////////////////////////////////////////////

  static
  {
    // Each lexicon key is read with the second argument as its fallback, so the lexicon can
    // restyle the theme without code changes. The values are read only once, when the class is
    // initialized.
    UiLexicon lex = UiLexicon.bajaui;
    // Each font string gives an optional weight, a point size and a family for BFont.make to
    // parse.
    plainText     = BFont.make(lex.get("palladium.font.plain.normal",    "11pt SansSerif"));
    boldText      = BFont.make(lex.get("palladium.font.plain.bold",      "bold 11pt SansSerif"));
    largeFont     = BFont.make(lex.get("palladium.font.large.normal",    "14pt SansSerif"));
    largeBoldFont = BFont.make(lex.get("palladium.font.large.bold",      "bold 14pt SansSerif"));
    fixedWidth    = BFont.make(lex.get("palladium.font.fixed.normal",    "12pt monospaced"));
    fixedWidthBold= BFont.make(lex.get("palladium.font.fixed.bold",      "bold 12pt monospaced"));

    // Colors are hex strings, in short or full form, parsed by BBrush.make.
    windowForeground  = BBrush.make(lex.get("palladium.color.window.foreground",  "#000"));
    windowBackground  = BBrush.make(lex.get("palladium.color.window.background",  "#eee"));
    controlBackground = BBrush.make(lex.get("palladium.color.control.background", "#ccc"));
    controlShadow     = BBrush.make(lex.get("palladium.color.control.shadow",     "#666"));
    controlHighlight  = BBrush.make(lex.get("palladium.color.control.highlight",  "#fff"));
    controlForeground = BBrush.make(lex.get("palladium.color.control.foreground", "#000"));
    controlAuxiliary  = BBrush.make(lex.get("palladium.color.control.auxiliary",  "#999"));

    // The selection background and the focus brush share the same default, so focus outlines match
    // the selection color unless the lexicon sets them apart.
    selectionForeground = BBrush.make(lex.get("palladium.color.selection.foreground", "#fff"));
    selectionBackground = BBrush.make(lex.get("palladium.color.selection.background", "#669"));
    dropOkForeground = BBrush.make(lex.get("palladium.color.drop.ok.foreground", "#fff"));
    dropOkBackground = BBrush.make(lex.get("palladium.color.drop.ok.background", "#21a121"));
    textDisabled = BBrush.make(lex.get("palladium.color.text.disabled", "#666"));
    focusBrush = BBrush.make(lex.get("palladium.color.focus", "#669"));
  }
}
