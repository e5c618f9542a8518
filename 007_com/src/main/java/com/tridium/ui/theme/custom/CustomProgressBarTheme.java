/*
 * Maps the progress bar's window background to the control background and its window foreground to
 * the text brush, with and without a widget to key the NSS lookup.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

public class CustomProgressBarTheme extends CustomWidgetTheme implements ProgressBarTheme
{
  /**
   * Returns the NSS selector for this style object.
   */
  String getNSSSelector() { return "progress-bar"; }

  public BBrush getWindowBackground() { return getControlBackground(); }

  public BBrush getWindowBackground(IStylable widget) { return getControlBackground(widget); }

  public BBrush getWindowForeground() { return getTextBrush(); }

  public BBrush getWindowForeground(IStylable widget) { return getTextBrush(widget); }
}
