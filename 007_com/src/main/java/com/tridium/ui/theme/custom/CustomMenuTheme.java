/*
 * Paints the popup menu frame and supplies its insets and frame opacity from the NSS sheet. The
 * constructor registers the insets under the "menu" node with the text default "3".
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

public class CustomMenuTheme extends CustomWidgetTheme implements MenuTheme
{

  /**
   * Returns a string value corresponding to the NSS style sheet selector to be applied for this object.
   */
  String getNSSSelector() { return "menu"; }

  /**
   * Insets for the menu.
   */
  public BInsets getInsets() { return insets; }
  public void setInsets(BInsets insets) { this.insets = insets; }

  /**
   * Paint menu background.
   */
  public void paintBackground(Graphics g, BMenu menu)
  {
    // The order matters: the border is stroked first, then the inside is filled one unit in, then
    // highlight goes on the top and left edges and shadow on the right and bottom, each one unit
    // inside the border.
    g.setBrush(getControlForeground(menu));
    g.strokeRect(0, 0, menu.getWidth()-1, menu.getHeight()-1);

    g.setBrush(getControlBackground(menu));
    g.fillRect(1, 1, menu.getWidth()-2, menu.getHeight()-2);

    g.setBrush(getControlHighlight(menu));
    g.strokeLine(1, 1, menu.getWidth()-3, 1);
    g.strokeLine(1, 1, 1, menu.getHeight()-3);

    g.setBrush(getControlShadow(menu));
    g.strokeLine(menu.getWidth()-2, 1, menu.getWidth()-2, menu.getHeight()-2);
    g.strokeLine(1, menu.getHeight()-2, menu.getWidth()-2, menu.getHeight()-2);
  }
  
  public float getFrameOpacity()
  {
    // The opacity is read as text and parsed, and with no entry the frame is fully opaque at 1.0;
    // text that is not a number makes Float.parseFloat throw NumberFormatException.
    String opacity = (String)getNSS().select("menu opacity");
    if (opacity != null)
      return Float.parseFloat(opacity);
    return 1.0f;
  }

  @SuppressWarnings("unchecked")
  public CustomMenuTheme()
  {
    NSS nss = getNSS();

    NSS nssMenu = nss.selectNode("menu");
    regFallbackValue(nssMenu, "insets", "padding", "3");
  }

  private BInsets insets;
}
