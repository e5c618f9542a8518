/*
 * Themes the scroll pane. It holds an insets value, registered from the "padding" key under the
 * "pane scroll-pane" node with "0" as its fallback text. It reads the control background from the
 * theme's own NSS, whatever widget is passed in, and strokes a one-pixel border around the
 * widget's bounds.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ScrollPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * <code>CustomScrollPaneTheme</code> standard implementation of
 * platform neutral scroll pane theme.
 *
 */
public class CustomScrollPaneTheme
  extends CustomPaneTheme
  implements ScrollPaneTheme
{
/////////////////////////////////////////////////////////////////
// CustomScrollPaneTheme
/////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "pane scroll-pane"; }

  public BInsets getInsets() { return insets; }
  public void setInsets(BInsets insets) { this.insets=insets; }

  public BBrush getControlBackground() {
    NSS nss = getNSS();
    return (BBrush) nss.select("background-color");
  }

  /**
   * The widget argument is ignored, so every stylable widget gets the same brush as the
   * no-argument form.
   */
  public BBrush getControlBackground(IStylable widget) {
    return getControlBackground();
  }

  public void paintBorder(Graphics g, BWidget widget)
  {
    double w = widget.getWidth();
    double h = widget.getHeight();
    g.setBrush(getControlForeground());
    // The rectangle is shrunk by 1 so that the right and bottom edges fall on the last pixel
    // inside the widget, not just past it.
    g.strokeRect(0, 0, w-1, h-1);
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private BInsets insets;

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  {
    // Unlike the other settings, insets is looked up under the "pane scroll-pane" node, not on the
    // root NSS.
    NSS nss = getNSS();
    NSS scrollPane = nss.selectNode("pane scroll-pane");
    regFallbackValue(scrollPane, "insets", "padding", "0");
  }
}
