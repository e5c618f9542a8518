package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.ui.BAbstractButton;

/**
 * AbstractButtonTheme is the look of the AbstractButton widgets.
 */
public interface AbstractButtonTheme
  extends LabelTheme
{
  public IPoint getLabelOffset(BAbstractButton b);

  public double getMenuWidth();

  public IInsets getPadding(BAbstractButton b);

  public void paintBackground(Graphics g, BAbstractButton b);
}
