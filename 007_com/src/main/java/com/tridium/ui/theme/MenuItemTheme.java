package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;

/**
 * MenuItemTheme is the look of the MenuItem widgets.
 */
public interface MenuItemTheme
  extends WidgetTheme
{
  public BBrush getAcceleratorBrush();

  public BFont getAcceleratorFont();

  public double getIconIndent();

  public BInsets getInsets();

  public void paintBackground(Graphics g, BMenuItem item, boolean handshake);

  public void paintCheckBox(Graphics g, BCheckBoxMenuItem item, boolean armed);

  public void paintRadioBox(Graphics g, BRadioButtonMenuItem item, boolean armed);

  public void paintSubMenuArrow(Graphics g, BMenuItem item, boolean armed);
}
