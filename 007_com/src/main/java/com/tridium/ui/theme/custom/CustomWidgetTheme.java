/*
 * Resolves theme colours and fonts by looking up named properties in one NSS map held in a static
 * field. Every instance reads whatever map setNSS last stored, so setNSS must run before any
 * getter, or the lookup throws a NullPointerException. Each getter has a plain form and a widget
 * form. The plain form prefixes the theme's selector to the property name, while the widget form
 * asks the map to match against the widget's own style selector. Results are cast to BBrush or
 * BFont, and a lookup that finds nothing is handed to the caller as null. The reg helpers fill
 * theme properties from a given map, falling back to a default value or a second selector when
 * setting fails.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.WidgetTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.log.Log;
import javax.baja.ui.style.IStylable;

/**
 * Base implementation class that handles the functionality of {@link WidgetTheme}.
 */
public class CustomWidgetTheme implements WidgetTheme {

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final Log logger = Log.getLog("com.tridium.ui.theme.custom");
    
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private static NSS nss;

////////////////////////////////////////////////////////////////
// Theme
////////////////////////////////////////////////////////////////
  
  /**
   * Gets the NSS selector name for this theme.
   */
  String getNSSSelector() { return ""; }

  /**
   * Gets the NSS object.
   */
  public static NSS getNSS() { return nss; }
  
  /**
   * Sets the NSS object.
   **/
  public static void setNSS(NSS nss) { CustomWidgetTheme.nss = nss; }

////////////////////////////////////////////////////////////////
// NSS Selector
////////////////////////////////////////////////////////////////
  
  /** Get a value by selector, returns null if not found. */
  Object select(String selector)
  { 
    // The theme selector and the property name are joined with one space into a single selector
    // string, so the property is looked up under this theme's scope.
    return getNSS().select(getNSSSelector() + ' ' + selector);
  }
  
  /** Get a value by strict selector, returns null if not found. */
  Object selectStrict(String selector)
  { 
    return getNSS().selectStrict(getNSSSelector() + ' ' + selector);
  }
    
  /** Get a value by selector, returns null if not found. */
  Object select(IStylable widget, String selector)
  {
    // A null widget drops to the plain lookup, so the theme's own selector scopes the property
    // instead of a widget path.
    if (widget == null) return select(selector);
    String widgetPath = widget.getStyleSelector();
    // A style selector that is null, empty or only whitespace, such as "  ", is replaced by the
    // theme selector; a nonblank one is passed on untrimmed.
    if (widgetPath == null || widgetPath.trim().length() == 0) widgetPath = getNSSSelector();
    return getNSS().select(widget, widgetPath, selector);
  }
  
  /** Get a value by strict selector, returns null if not found. */
  Object selectStrict(IStylable widget, String selector)
  {
    // Mirrors the non-strict overload: a null widget uses the plain strict lookup, and a blank
    // style selector is replaced by the theme selector.
    if (widget == null) return selectStrict(selector);
    String widgetPath = widget.getStyleSelector();
    if (widgetPath == null || widgetPath.trim().length() == 0) widgetPath = getNSSSelector();
    return getNSS().selectStrict(widget, widgetPath, selector);
  }

////////////////////////////////////////////////////////////////
// WindowTheme.....
////////////////////////////////////////////////////////////////

  public BBrush getWindowBackground() 
  {
    // The window-specific key is tried first, then the general background-color, so a map that
    // defines only background-color still gives windows a background.
    BBrush color = (BBrush) select("window-background-color");
    if (color == null) color = (BBrush) select("background-color");  
    return color;
  }

  public BBrush getWindowBackground(IStylable widget) 
  {
    // A value found by the strict background-color lookup wins over window-background-color, and
    // only when both miss does the non-strict background-color lookup run; a null widget runs the
    // same three steps through the plain lookups.
    BBrush color = (BBrush) selectStrict(widget, "background-color");
    if (color == null) color = (BBrush) select(widget, "window-background-color");  
    if (color == null) color = (BBrush) select(widget, "background-color");  
    return color;
  }

  public BBrush getWindowForeground() 
  { 
    BBrush color = (BBrush) select("window-color"); 
    if (color == null) color = (BBrush) select("color"); 
    return color;
  }

  public BBrush getWindowForeground(IStylable widget) 
  { 
    // Same three-step order as the window background: strict color, then window-color, then
    // non-strict color.
    BBrush color = (BBrush) selectStrict(widget, "color"); 
    if (color == null) color = (BBrush) select(widget, "window-color"); 
    if (color == null) color = (BBrush) select(widget, "color");
    return color;
  }

  /**
   * Each getter below casts the lookup result, so a value of another type stored under the name
   * throws ClassCastException rather than returning null; the widget forms differ only in matching
   * the widget's style selector.
   */
  public BBrush getControlBackground() { return (BBrush) select("background-color"); }
  
  public BBrush getControlBackground(IStylable widget) { return (BBrush) select(widget, "background-color"); }
  
  /**
   * Control foreground is read from the outline property, not from a property named after
   * foreground; the wiresheet outline getters rely on this.
   */
  public BBrush getControlForeground() { return (BBrush) select("outline"); }

  public BBrush getControlForeground(IStylable widget) { return (BBrush) select(widget, "outline"); }
  
  public BBrush getControlHighlight() { return (BBrush) select("highlight"); }
  
  public BBrush getControlHighlight(IStylable widget) { return (BBrush) select(widget, "highlight"); }

  public BBrush getControlShadow() { return (BBrush) select("shadow"); }
  
  public BBrush getControlShadow(IStylable widget) { return (BBrush) select(widget, "shadow"); }

  public BBrush getControlAuxiliary() { return (BBrush) select("auxiliary-color"); }
  
  public BBrush getControlAuxiliary(IStylable widget) { return (BBrush) select(widget, "auxiliary-color"); }
  
  public BBrush getSelectionBackground() { return (BBrush) select("selection-background-color"); }
  
  public BBrush getSelectionBackground(IStylable widget) { return (BBrush) select(widget, "selection-background-color"); }

  public BBrush getSelectionForeground() { return (BBrush) select("selection-color"); }
  
  public BBrush getSelectionForeground(IStylable widget) { return (BBrush) select(widget, "selection-color"); }

  public BBrush getDropOkForeground() { return (BBrush) select("drop-ok-color"); }
  
  public BBrush getDropOkForeground(IStylable widget) { return (BBrush) select(widget, "drop-ok-color"); }
  
  public BBrush getDropOkBackground() { return (BBrush) select("drop-ok-background-color"); }
  
  public BBrush getDropOkBackground(IStylable widget) { return (BBrush) select(widget, "drop-ok-background-color"); }
  
  /**
   * getPlainText and getTextFont both read font, so they return the same value for the same
   * widget.
   */
  public BFont getPlainText() { return (BFont) select("font"); }
  
  public BFont getPlainText(IStylable widget) { return (BFont) select(widget, "font"); }
  
  public BFont getBoldText() { return (BFont) select("bold-font"); }
  
  public BFont getBoldText(IStylable widget) { return (BFont) select(widget, "bold-font"); }
  
  public BFont getLargeFont() { return (BFont) select("large-font"); }
  
  public BFont getLargeFont(IStylable widget) { return (BFont) select(widget, "large-font"); }
  
  public BFont getLargeBoldFont() { return (BFont) select("large-bold-font"); }
  
  public BFont getLargeBoldFont(IStylable widget) { return (BFont) select(widget, "large-bold-font"); }
  
  public BFont getFixedWidthFont() { return (BFont) select("fixed-font"); }
  
  public BFont getFixedWidthFont(IStylable widget) { return (BFont) select(widget, "fixed-font"); }
  
  public BFont getFixedWidthBoldFont() { return (BFont) select("fixed-bold-font"); }
  
  public BFont getFixedWidthBoldFont(IStylable widget) { return (BFont) select(widget, "fixed-bold-font"); }

////////////////////////////////////////////////////////////////
// TextTheme
////////////////////////////////////////////////////////////////
  
  public BFont getTextFont()                      { return (BFont) select("font"); }
  
  public BFont getTextFont(IStylable widget)      { return (BFont) select(widget, "font"); }
  
  public BBrush getTextBrush()                    { return (BBrush) select("color"); }
  
  public BBrush getTextBrush(IStylable widget)    { return (BBrush) select(widget, "color"); }

////////////////////////////////////////////////////////////////
// FocusTheme
////////////////////////////////////////////////////////////////
  
  public BBrush getFocusBrush()                   { return (BBrush) select("focus-color"); }
  
  public BBrush getFocusBrush(IStylable widget)   { return (BBrush) select(widget, "focus-color"); }
  
////////////////////////////////////////////////////////////////
// DisabledTheme
////////////////////////////////////////////////////////////////
  
  public BBrush getTextDisabled()               { return (BBrush) select(".disabled color"); }
  
  /**
   * The property path has two tokens, the disabled class and color, and goes through select like
   * any other name.
   */
  public BBrush getTextDisabled(IStylable widget)  { return (BBrush) select(widget, ".disabled color"); }
  
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
    // The null widget sends the brush lookup through the theme-selector path in select.
    paintDisabledText(g, null, s, x, y);
  }
  
  public void paintDisabledText(Graphics g, IStylable widget, String s, double x, double y)
  {
    // The disabled brush is set on g before the string is drawn and is left on g after the call
    // returns.
    g.setBrush(getTextDisabled(widget));
    g.drawString(s, x, y);
  }

////////////////////////////////////////////////////////////////
// SelectableTheme
////////////////////////////////////////////////////////////////
  
  public void paintFocus(Graphics g, RectGeom bounds)
  {
    // The focus brush is set on g first and left there, before PaintUtil.drawDashedRect is called
    // on bounds.
    g.setBrush(getFocusBrush());
    PaintUtil.drawDashedRect(g, bounds);
  }

////////////////////////////////////////////////////////////////
// Helper methods for subclasses
////////////////////////////////////////////////////////////////
  
  /** For use by subclasses. Use for automatically filling in properties. */
  void regFallbackValue(NSS nss, String property, String selector, String fallbackValue)
  {
    // try to set the property to the selection
    Object nssProperty = nss.select(selector);
    // if cannot be set or is null, set default (or if no default specified, log error)
    boolean success = false;
    // invalid records whether setThemeProperty threw, and that alone decides whether anything is
    // logged; a false return without an exception takes the fallback path silently.
    boolean invalid = false;
    try
    {
      // The selected value is null when the selector finds nothing; whether that counts as success
      // is decided by NSSUtils.setThemeProperty.
      success = NSSUtils.setThemeProperty(this, property, nssProperty);
    }
    catch(Throwable t)
    {
      invalid = true;
    }
    if (!success)
    {
      // The message names the full selector, the map's own selector plus the requested one; for
      // example, map selector "button" and selector "color" give "button color".
      String err = "NSS selector '" + nss.getSelector() + ' ' + selector + "' does not reference a valid property. ";
      if (fallbackValue != null)
      {
        if (invalid) logger.warning(err + "Using default of '" + fallbackValue + "'.");
        // This set is outside the try, so an exception from it reaches the caller, and its boolean
        // result is ignored.
        NSSUtils.setThemeProperty(this, property, fallbackValue);
      }
      else
      {
        // With no fallback nothing more is set, and only a thrown exception is logged, at error
        // level.
        if (invalid)logger.error(err);
      }
    }
  }

  /** For use by subclasses. Use for automatically filling in properties. */
  void regFallbackSelector(NSS nss, String property, String selector, String fallbackSelector)
  {
    // try to set the property to the selection
   Object nssProperty = nss.select(selector);
    // if cannot be set or is null, try the fallback selector (or if none specified, log error)
    boolean success = false;
    // Same flags as in regFallbackValue: a throw is logged, while a plain false return is not.
    boolean invalid = false;
    try
    {
      success = NSSUtils.setThemeProperty(this, property, nssProperty);
    }
    catch(Throwable t)
    {
      invalid = true;
    }
    if (!success)
    {
      String err = "NSS selector '" + nss.getSelector() + ' ' + selector + "' does not reference a valid property. ";
      if (fallbackSelector != null)
      {
        // The warning labels the fallback selector as the default it is about to try.
        if (invalid) logger.warning(err + "Using default of '" + fallbackSelector + "'.");
        // The recursive call passes null as its own fallback, so recursion stops after one level;
        // if the second selector also fails, it is at most logged as an error.
        regFallbackSelector(nss, property, fallbackSelector, null);
      }
      else
      {
        if (invalid) logger.error(err);
      }
    }
  }

  /** For use by subclasses. Use for automatically filling in properties. */
  void reg(NSS nss, String property, String selector)
  {
    // reg is regFallbackValue with no default, so a failure is logged only when the set throws,
    // and nothing else is set.
    regFallbackValue(nss, property, selector, null);
  }  
}
