package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.style.IStylable;

/**
 * WidgetTheme is the base of every theme: the shared colours and fonts, and the plain painting helpers.
 */
public interface WidgetTheme
{
  public BFont getBoldText();

  public BFont getBoldText(IStylable widget);

  public BBrush getControlAuxiliary();

  public BBrush getControlAuxiliary(IStylable widget);

  public BBrush getControlBackground();

  public BBrush getControlBackground(IStylable widget);

  public BBrush getControlForeground();

  public BBrush getControlForeground(IStylable widget);

  public BBrush getControlHighlight();

  public BBrush getControlHighlight(IStylable widget);

  public BBrush getControlShadow();

  public BBrush getControlShadow(IStylable widget);

  public BBrush getDropOkBackground();

  public BBrush getDropOkBackground(IStylable widget);

  public BBrush getDropOkForeground();

  public BBrush getDropOkForeground(IStylable widget);

  public BFont getFixedWidthBoldFont();

  public BFont getFixedWidthBoldFont(IStylable widget);

  public BFont getFixedWidthFont();

  public BFont getFixedWidthFont(IStylable widget);

  public BFont getLargeBoldFont();

  public BFont getLargeBoldFont(IStylable widget);

  public BFont getLargeFont();

  public BFont getLargeFont(IStylable widget);

  public BFont getPlainText();

  public BFont getPlainText(IStylable widget);

  public BBrush getSelectionBackground();

  public BBrush getSelectionBackground(IStylable widget);

  public BBrush getSelectionForeground();

  public BBrush getSelectionForeground(IStylable widget);

  public BBrush getTextBrush();

  public BBrush getTextBrush(IStylable widget);

  public BBrush getTextDisabled();

  public BBrush getTextDisabled(IStylable widget);

  public BFont getTextFont();

  public BFont getTextFont(IStylable widget);

  public BBrush getWindowBackground();

  public BBrush getWindowBackground(IStylable widget);

  public BBrush getWindowForeground();

  public BBrush getWindowForeground(IStylable widget);

  public void paintDisabledText(Graphics g, IStylable widget, String s, double x, double y);

  public void paintDisabledText(Graphics g, String s, double x, double y);

  public void paintFocus(Graphics g, RectGeom bounds);
}
