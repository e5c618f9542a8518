/*
 * Paints a check box as a small bevelled square at the left of the widget, with a check mark when
 * selected and a focus rectangle around the text area. Its constructor runs after the button
 * constructor, so it registers a checkbox-specific padding under the "button checkbox" node
 * alongside the box size.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.CheckBoxTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CustomCheckBoxTheme
  extends CustomToggleButtonTheme
  implements CheckBoxTheme
{
  String getNSSSelector() { return "button checkbox"; }
  
  public BFont getTextFont() {
    return getPlainText();
  }
  

  /**
   * Unlike ordinary buttons, the label never shifts while pressed or selected.
   */
  public IPoint getLabelOffset(BAbstractButton button)
  {
    return noOffset;
  }
  
  public int getCheckBoxSize() {
    return checkBoxSize;
  }
  
  public void setCheckBoxSize(int checkBoxSize) {
    this.checkBoxSize = checkBoxSize;
  }
  
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean mouseOver = b.isMouseOver();
    boolean pressed = b.isPressed();
    boolean selected = ((BToggleButton)b).isSelected();
    
    // The widget's own background is painted over its whole area only when set; otherwise the area
    // behind the box is left as is.
    BBrush bg = b.getBackground();
    if (!bg.isNull()) {
      g.setBrush(bg);
      g.fillRect(0.0D, 0.0D, b.getWidth(), b.getHeight());
    }
    double x = 0.0D;
    // checkBoxSize / 2 is integer division. With a height of 20 and size 13, y is 10 - 6 = 4, and
    // the square is stroked as 12 by 12.
    double y = b.getHeight() / 2 - checkBoxSize / 2;
    double w = checkBoxSize - 1;
    double h = checkBoxSize - 1;
    
    g.setBrush(getControlBackground(b));
    g.fillRect(x, y, w, h);
    g.setBrush(getControlForeground(b));
    g.strokeRect(x, y, w, h);
    // Shadow on the top-left only while pressed with the mouse over the box, giving a sunken look
    // during a click.
    if ((pressed) && (mouseOver)) {
      g.setBrush(getControlShadow(b));
    } else
      g.setBrush(getControlHighlight(b));
    g.strokeLine(x + 1.0D, y + 1.0D, x + w - 2, y + 1.0D);
    g.strokeLine(x + 1.0D, y + 1.0D, x + 1.0D, y + h - 2);
    
    g.setBrush(getControlShadow(b));
    g.strokeLine(x + w - 1.0D, y + 1.0D, x + w - 1.0D, y + h - 1.0D);
    g.strokeLine(x + 1.0D, y + h - 1.0D, x + w - 1.0D, y + h - 1.0D);
    
    if (selected)
    {
      // The mark is placed from the box width and the widget's vertical centre; with size 13, w is
      // 12 and x is 2.
      x = w / 2 - 4;
      y = b.getHeight() / 2;
      
      g.setBrush(getControlForeground(b));
      g.strokeLine(x, y, x + 1.0D, y - 1.0D);
      g.strokeLine(x + 1.0D, y + 1.0D, x + 6.0D, y - 4);
      g.strokeLine(x + 2, y + 2, x + 7.0D, y - 3);
      
      g.strokeLine(x + 1.0D, y, x + 2, y + 1.0D);
      g.strokeLine(x + 2, y + 1.0D, x + 6.0D, y - 3);
      
      g.setBrush(getControlShadow(b));
      g.strokeLine(x + 3, y + 2, x + 7.0D, y - 2);
      g.strokeLine(x + 3, y + 3, x + 8.0D, y - 2);
    }
    
    // Focus is shown only for a focus-traversable box with non-empty text, since the rectangle
    // surrounds the label area derived from the padding, widened two pixels to the left.
    if ((b.hasFocus()) && (b.isFocusTraversable()) && (b.getText() != null) && (b.getText().length() > 0))
    {
      BInsets padding = getNormalPadding();
      x = padding.left - 2;
      y = padding.top;
      w = b.getWidth() - (x + padding.right);
      h = b.getHeight() - (y + padding.bottom);
      paintFocus(g, new RectGeom(x, y, w, h));
    }
  }
  
  private int checkBoxSize;
  
  public CustomCheckBoxTheme()
  {
    NSS nss = getNSS();
    NSS checkBox = nss.selectNode("button checkbox");
    regFallbackValue(checkBox, "normalPadding", "padding", "2 2 2 18");
    regFallbackValue(checkBox, "checkBoxSize", "size", "13");
  }
}
