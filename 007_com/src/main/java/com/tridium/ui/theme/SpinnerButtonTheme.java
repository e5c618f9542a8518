package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.ui.BAbstractButton;

/**
 * SpinnerButtonTheme is the look of the SpinnerButton widgets.
 */
public interface SpinnerButtonTheme
  extends WidgetTheme
{
  public IPoint getLabelOffset(BAbstractButton button);

  public double getSpinnerWidth();

  public boolean isStacked();

  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean upPressed, boolean downPressed);
}
