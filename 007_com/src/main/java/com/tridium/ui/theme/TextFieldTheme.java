package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * TextFieldTheme is the look of the TextField widgets.
 */
public interface TextFieldTheme
  extends TextEditorTheme
{
  public BInsets getInsets();

  public void paintBorder(Graphics g, BWidget widget, double w, double h);
}
