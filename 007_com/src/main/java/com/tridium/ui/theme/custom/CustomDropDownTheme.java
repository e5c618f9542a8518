/*
 * Paints a drop-down's sunken border, its arrow button and its background. Border colours come
 * from the control brushes, while the button's brushes are looked up through select under "button"
 * keys and cast to BBrush. The border insets are registered against the "drop-down padding" NSS
 * key with text "2" as fallback.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.DropDownTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class CustomDropDownTheme
  extends CustomWidgetTheme
  implements DropDownTheme
{
  String getNSSSelector() { return "drop-down"; }
  
  public BInsets getBorderInsets() { return insets; }
  
  public void setBorderInsets(BInsets insets) { this.insets = insets; }
  
  public void paintBorder(Graphics g, BWidget widget)
  {
    paintBorder(g, widget, 0.0D, 0.0D, widget.getWidth(), widget.getHeight());
  }
  
  /**
   * The graphics origin is moved only for a non-zero offset and moved back by the same amount
   * afterwards, so the caller's translation is unchanged on return.
   */
  public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h)
  {
    if ((x != 0.0D) || (y != 0.0D)) {
      g.translate(x, y);
    }
    

    // An inner foreground rectangle with shadow on the top and left and highlight on the bottom
    // and right makes the field look recessed.
    g.setBrush(getControlForeground(widget));
    g.strokeRect(1.0D, 1.0D, w - 3, h - 3);
    

    g.setBrush(getControlShadow(widget));
    g.strokeLine(0.0D, 0.0D, w - 1.0D, 0.0D);
    g.strokeLine(0.0D, 0.0D, 0.0D, h - 1.0D);
    

    g.setBrush(getControlHighlight(widget));
    g.strokeLine(w - 1.0D, 1.0D, w - 1.0D, h - 1.0D);
    g.strokeLine(1.0D, h - 1.0D, w - 1.0D, h - 1.0D);
    
    if ((x != 0.0D) || (y != 0.0D)) {
      g.translate(-x, -y);
    }
  }
  

  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    // The rectangle grows one pixel up and left while its right and bottom edges stay put: r of
    // (10, 2, 15, 16) becomes (9, 1, 16, 17), still ending at x 25.
    double x = r.x - 1.0D;
    double y = r.y - 1.0D;
    double w = r.width + 1.0D;
    double h = r.height + 1.0D;
    
    g.setBrush((BBrush)select(widget, "button background-color"));
    g.fillRect(x, y, w, h);
    
    g.setBrush((BBrush)select(widget, "button outline"));
    g.strokeRect(x, y, w, h);
    

    // The button's top and left edges go to shadow while depressed, turning the bevel inward.
    if (isDepressed) {
      g.setBrush((BBrush)select(widget, "button shadow"));
    } else
      g.setBrush((BBrush)select(widget, "button highlight"));
    g.strokeLine(x + 1.0D, y + 1.0D, x + w - 2, y + 1.0D);
    g.strokeLine(x + 1.0D, y + 1.0D, x + 1.0D, y + h - 1.0D);
    
    g.setBrush((BBrush)select(widget, "button shadow"));
    g.strokeLine(x + w - 1.0D, y + 1.0D, x + w - 1.0D, y + h - 1.0D);
    g.strokeLine(x + 1.0D, y + h - 1.0D, x + w - 1.0D, y + h - 1.0D);
    

    g.setBrush((BBrush)select(widget, "button color"));
    // The arrow shifts one pixel down and right while depressed, matching the sunken button.
    int off = isDepressed ? 1 : 0;
    int dir = CustomThemeUtils.DOWN;
    CustomThemeUtils.paintArrow(g, dir, x + off, y + off, w, h);
  }
  
  public void paintBackground(Graphics g, BWidget w) {
    g.setBrush(getControlBackground(w));
    g.fillRect(0.0D, 0.0D, w.getWidth(), w.getHeight());
  }
  
  /**
   * A disabled drop-down uses the same control background as an enabled one.
   */
  public BBrush getDisabledBackgroundBrush(BWidget w) { return getControlBackground(w); }
  
  private BInsets insets;
  
  public CustomDropDownTheme()
  {
    NSS nss = getNSS();
    regFallbackValue(nss, "borderInsets", "drop-down padding", "2");
  }
}
