/*
 * Styles text fields by narrowing the inherited text-editor theme to the "text-field" NSS
 * selector. It holds padding insets, which default to 3 when the theme sets none, and paints a
 * fixed sunken border.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class CustomTextFieldTheme extends CustomTextEditorTheme
                                  implements TextFieldTheme
{
  String getNSSSelector()
  {
    return "text-field";
  }

  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets val)
  {
    insets = val;
  }

  private BInsets insets;

  /**
   * Draws a rectangle one pixel in from the edges, then a shadow along the top and left and a
   * highlight along the right and bottom; for width 20 the right highlight sits at x=19.
   */
  public void paintBorder(Graphics g, BWidget w, double width, double height)
  {
    /* The text-field border has a hard-coded look and feel. */
    g.setBrush(getControlForeground(w));
    g.strokeRect(1, 1, width-3, height-3);

    g.setBrush(getControlShadow(w));
    g.strokeLine(0, 0, width-1, 0);
    g.strokeLine(0, 0, 0, height-1);

    g.setBrush(getControlHighlight(w));
    g.strokeLine(width-1,  1, width-1, height-1);
    g.strokeLine(1, height-1, width-1, height-1);
  }

  public CustomTextFieldTheme()
  {
    NSS nss = getNSS();
    NSS n = nss.selectNode("text-field");
    // Binds the insets property to the NSS padding key, with "3" used when the theme gives no
    // value.
    regFallbackValue(n, "insets", "padding", "3");
  }
}
