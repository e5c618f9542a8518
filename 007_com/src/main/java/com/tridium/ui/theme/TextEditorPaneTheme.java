package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * TextEditorPaneTheme is the look of the TextEditorPane widgets.
 */
public interface TextEditorPaneTheme
  extends TextFieldTheme
{
  public void paintBackground(Graphics g, BPane pane);

  public void paintBorder(Graphics g, BWidget w);
}
