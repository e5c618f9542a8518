/*
 * Styles text editor panes by reusing the text field theme under the text-editor NSS selector. The
 * constructor registers the insets from the editor's padding with a default of "2". The border is
 * painted around the scroll pane's content, the pane background is left unpainted, and the control
 * background always comes from this theme's own background-color.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextEditorPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.style.IStylable;

/**
 * CustomTextEditorPaneTheme is the look and feel for text editor panes.
 *
 */
public class CustomTextEditorPaneTheme extends CustomTextFieldTheme implements TextEditorPaneTheme {

  String getNSSSelector() { return "text-editor"; }

  public CustomTextEditorPaneTheme() {
    NSS nss = getNSS();

// insets
    NSS textEditor = nss.selectNode("text-editor");
    // Registers "2" as the fallback for the editor's padding, which becomes the insets field.
    regFallbackValue(textEditor, "insets", "padding", "2");

  }

//////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////

  public BInsets  getInsets() { return insets; }
  public void setInsets(BInsets insets) { this.insets = insets; }

//////////////////////////////////////////////////////////////////
// Painting
//////////////////////////////////////////////////////////////////

  public void paintBorder(Graphics g, BWidget w) {
    // The widget must be a BScrollPane, or the cast fails. The border is painted for its content
    // but sized to the whole scroll pane.
    super.paintBorder(g, ((BScrollPane)w).getContent(), w.getWidth(), w.getHeight());
  }

  public void paintBackground(Graphics g, BPane pane) { }

  public BBrush getControlBackground()
  {
    return (BBrush)getNSS().select("background-color");
  }

  public BBrush getControlBackground(IStylable widget)
  {
    // Ignores the widget, so per-widget styles never change an editor's background.
    return getControlBackground();
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  private BInsets insets;
}
