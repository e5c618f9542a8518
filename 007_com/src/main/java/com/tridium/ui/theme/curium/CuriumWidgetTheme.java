/*
 * Base Curium theme: every colour and font lives in a public static field that a static
 * initializer fills once, at class load, from bajaui lexicon keys with inline defaults. Each
 * getter returns one of those shared objects, and its IStylable overload returns the same one.
 * Subclasses such as the tree, tool bar and title pane themes read the fields directly or override
 * getters. CuriumThemeUtils reads DESIRED_TEXTBOX_HEIGHT and fixedWidth to size text boxes.
 * Reassigning a field changes every Curium theme at once.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.util.UiLexicon;

/**
 * CuriumWidgetTheme implements the standard colors and text
 * for the default Curium theme.
 *
 */
public class CuriumWidgetTheme
  implements WidgetTheme
{

  ///////////////////////////////////////////////////////////////////////////////
// Dimension
///////////////////////////////////////////////////////////////////////////////

  public static final double ICON_SIZE = 16;
  /**
   * Target text box height; calcTextBoxInsets subtracts the fixed-width font height from it.
   */
  public static final double DESIRED_TEXTBOX_HEIGHT = 35;

  ///////////////////////////////////////////////////////////////////////////////
// Brushes
///////////////////////////////////////////////////////////////////////////////

  @Override
  public BBrush getWindowBackground()
  {
    return windowBackground;
  }

  /**
   * The widget argument is ignored here and in every other IStylable overload of this class.
   */
  @Override
  public BBrush getWindowBackground(IStylable widget)
  {
    return windowBackground;
  }

  @Override
  public BBrush getWindowForeground()
  {
    return windowForeground;
  }

  @Override
  public BBrush getWindowForeground(IStylable widget)
  {
    return windowForeground;
  }

  @Override
  public BBrush getControlBackground()
  {
    // The control background also fills tool bars and group rows in the subclasses.
    return controlBackground;
  }

  @Override
  public BBrush getControlBackground(IStylable widget)
  {
    return controlBackground;
  }

  @Override
  public BBrush getControlForeground()
  {
    return controlForeground;
  }

  @Override
  public BBrush getControlForeground(IStylable widget)
  {
    return controlForeground;
  }

  @Override
  public BBrush getControlHighlight()
  {
    return controlHighlight;
  }

  @Override
  public BBrush getControlHighlight(IStylable widget)
  {
    return controlHighlight;
  }

  @Override
  public BBrush getControlShadow()
  {
    return controlShadow;
  }

  @Override
  public BBrush getControlShadow(IStylable widget)
  {
    return controlShadow;
  }

  @Override
  public BBrush getControlAuxiliary()
  {
    return controlAuxiliary;
  }

  @Override
  public BBrush getControlAuxiliary(IStylable widget)
  {
    return controlAuxiliary;
  }


  /////////////////////////////////////////////////////////////////////////
// Selection Brushes
/////////////////////////////////////////////////////////////////////////

  @Override
  public BBrush getSelectionBackground()
  {
    return selectionBackground;
  }

  @Override
  public BBrush getSelectionBackground(IStylable widget)
  {
    return selectionBackground;
  }

  @Override
  public BBrush getSelectionForeground()
  {
    return selectionForeground;
  }

  @Override
  public BBrush getSelectionForeground(IStylable widget)
  {
    return selectionForeground;
  }

  @Override
  public BBrush getDropOkForeground()
  {
    return dropOkForeground;
  }

  @Override
  public BBrush getDropOkForeground(IStylable widget)
  {
    return dropOkForeground;
  }

  @Override
  public BBrush getDropOkBackground()
  {
    return dropOkBackground;
  }

  @Override
  public BBrush getDropOkBackground(IStylable widget)
  {
    return dropOkBackground;
  }

  @Override
  public BFont getPlainText()
  {
    return plainText;
  }

  @Override
  public BFont getPlainText(IStylable widget)
  {
    return plainText;
  }

  @Override
  public BFont getBoldText()
  {
    return boldText;
  }

  @Override
  public BFont getBoldText(IStylable widget)
  {
    return boldText;
  }

  @Override
  public BFont getLargeFont()
  {
    return largeFont;
  }

  @Override
  public BFont getLargeFont(IStylable widget)
  {
    return largeFont;
  }

  @Override
  public BFont getLargeBoldFont()
  {
    return largeBoldFont;
  }

  @Override
  public BFont getLargeBoldFont(IStylable widget)
  {
    return largeBoldFont;
  }

  @Override
  public BFont getFixedWidthFont()
  {
    return fixedWidth;
  }

  @Override
  public BFont getFixedWidthFont(IStylable widget)
  {

    return fixedWidth;
  }

  @Override
  public BFont getFixedWidthBoldFont()
  {
    return fixedWidthBold;
  }

  @Override
  public BFont getFixedWidthBoldFont(IStylable widget)
  {

    return fixedWidthBold;
  }


  //////////////////////////////////////////////////////////////
// Font, Text and Drawing Primitives
//////////////////////////////////////////////////////////////

  @Override
  public BFont getTextFont()
  {
    return plainText;
  }

  @Override
  public BFont getTextFont(IStylable widget)
  {
    return plainText;
  }

  @Override
  public BBrush getTextBrush()
  {
    // Text uses the control foreground brush; there is no separate text brush field.
    return controlForeground;
  }

  @Override
  public BBrush getTextBrush(IStylable widget)
  {
    return controlForeground;
  }

  @Override
  public BBrush getTextDisabled()
  {
    return textDisabled;
  }

  @Override
  public BBrush getTextDisabled(IStylable widget)
  {
    return textDisabled;
  }

  @Override
  public void paintDisabledText(Graphics g, String text, double x, double y)
  {
    // Delegates with a null widget, which the overload never reads.
    this.paintDisabledText(g, null, text, x, y);
  }

  @Override
  public void paintDisabledText(Graphics g, IStylable widget, String text, double x, double y)
  {
    // Disabled text is drawn in the control shadow brush, and that brush stays set afterwards.
    g.setBrush(controlShadow);
    g.drawString(text, x, y);
  }

  @Override
  public void paintFocus(Graphics g, RectGeom bounds)
  {
    g.setBrush(focusBrush);
    // PaintUtil draws the dashed outline along the given bounds in the focus brush, which stays
    // set afterwards.
    PaintUtil.drawDashedRect(g, bounds);
  }

  /**
   * The brush fields are filled by the static initializer, which Java runs before any outside code
   * can read them. They are not final, so any code can replace them, and every theme sees the
   * change.
   */
  public static BBrush windowForeground;
  public static BBrush windowBackground;
  public static BBrush controlForeground;
  public static BBrush controlBackground;
  public static BBrush controlShadow;
  public static BBrush controlHighlight;
  public static BBrush controlAuxiliary;
  public static BBrush focusBrush;
  public static BBrush selectionForeground;
  public static BBrush selectionBackground;
  public static BBrush dropOkForeground;
  public static BBrush dropOkBackground;
  public static BBrush textDisabled;


  /**
   * The font fields follow the same rules as the brushes: shared, public, replaceable and set once
   * at class load.
   */
  public static BFont plainText;
  public static BFont boldText;
  public static BFont largeFont;
  public static BFont largeBoldFont;
  public static BFont fixedWidth;
  public static BFont fixedWidthBold;

  static
  {
    // Each value is looked up under a curium key in the bajaui lexicon, and the second argument is
    // used when the key is absent.
    UiLexicon lex = UiLexicon.bajaui;
    // Font strings combine an optional bold style, a point size and a family name for BFont.make.
    plainText = BFont.make(lex.get("curium.font.plain.normal", "14pt Arial"));
    boldText = BFont.make(lex.get("curium.font.plain.bold", "bold 14pt Arial"));
    largeFont = BFont.make(lex.get("curium.font.large.normal", "16pt Arial"));
    largeBoldFont = BFont.make(lex.get("curium.font.large.bold", "bold 16pt Arial"));
    fixedWidth = BFont.make(lex.get("curium.font.fixed.normal", "14pt monospaced"));
    fixedWidthBold = BFont.make(lex.get("curium.font.fixed.bold", "bold 14pt monospaced"));
    // Colours are given as hex strings for BBrush.make.
    windowForeground = BBrush.make(lex.get("curium.color.window.foreground", "#000"));
    windowBackground = BBrush.make(lex.get("curium.color.window.background", "#e5e5ec"));
    controlBackground = BBrush.make(lex.get("curium.color.control.background", "#bfbfd0"));
    controlShadow = BBrush.make(lex.get("curium.color.control.shadow", "#acaaaa"));
    controlHighlight = BBrush.make(lex.get("curium.color.control.highlight", "#fff"));
    controlForeground = BBrush.make(lex.get("curium.color.control.foreground", "#000"));
    controlAuxiliary = BBrush.make(lex.get("curium.color.control.auxiliary", "#999"));
    selectionForeground = BBrush.make(lex.get("curium.color.selection.foreground", "#fff"));
    selectionBackground = BBrush.make(lex.get("curium.color.selection.background", "#669"));
    dropOkForeground = BBrush.make(lex.get("curium.color.drop.ok.foreground", "#fff"));
    dropOkBackground = BBrush.make(lex.get("curium.color.drop.ok.background", "#21a121"));
    textDisabled = BBrush.make(lex.get("curium.color.text.disabled", "#666"));
    // The focus default matches the selection background default.
    focusBrush = BBrush.make(lex.get("curium.color.focus", "#669"));
  }
}
