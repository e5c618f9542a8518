/*
 * Paints buttons, including an optional menu section at the right edge, and supplies their padding
 * and the offset the label takes while pressed. The constructor first creates the two offset
 * points, then registers NSS fallbacks for padding, toolbar padding and menu width under the
 * "button" node. paintBackground reads the button's state once, then fills the face, strokes the
 * outline, draws bevel lines, paints the menu arrow and focus, and finally calls
 * paintDefaultBorder, which subclasses override to add a default-button frame.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.style.IStylable;

public abstract class CustomAbstractButtonTheme
  extends CustomLabelTheme
  implements AbstractButtonTheme
{
  String getNSSSelector() { return "button"; }
  
  /**
   * Toolbar-style buttons get toolbarPadding; every other style falls back to normalPadding.
   */
  public IInsets getPadding(BAbstractButton b)
  {
    if (b.getButtonStyle() == BButtonStyle.toolBar) {
      return toolbarPadding;
    }
    return normalPadding;
  }
  
  public BInsets getNormalPadding() { return normalPadding; }
  
  public void setNormalPadding(BInsets np) { normalPadding = np; }
  
  public BInsets getToolbarPadding() { return toolbarPadding; }
  
  public void setToolbarPadding(BInsets tp) { toolbarPadding = tp; }
  
  /**
   * The label shifts by pressedOffset in three cases: the menu is pressed on a button whose menu
   * is not a distinct section, the button is pressed with the mouse still over it, or a toggle
   * button is selected. Otherwise it returns noOffset.
   */
  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    if ((c != null) && (!c.isMenuDistinct()) && (b.isMenuPressed())) {
      return pressedOffset;
    }
    if ((b.isPressed()) && (b.isMouseOver())) {
      return pressedOffset;
    }
    if (((b instanceof BToggleButton)) && (((BToggleButton)b).isSelected())) {
      return pressedOffset;
    }
    return noOffset;
  }
  
  public double getMenuWidth() { return menuWidth; }
  
  public void setMenuWidth(double menuWidth) { this.menuWidth = menuWidth; }
  
  /**
   * The text is drawn twice, first in the highlight brush one pixel down and right, then in the
   * text brush at the given position, giving an embossed look.
   */
  public void paintDisabledText(Graphics g, IStylable b, String s, double x, double y)
  {
    g.setBrush(getControlHighlight(b));
    g.drawString(s, x + 1.0D, y + 1.0D);
    g.setBrush(getTextBrush(b));
    g.drawString(s, x, y);
  }
  
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean enabled = b.getEnabled();
    boolean mouseOver = b.isMouseOver();
    boolean pressed = b.isPressed();
    boolean menuPressed = b.isMenuPressed();
    boolean hasMenu = b.getMenuController() != null;
    boolean distinct = false;
    if (hasMenu) distinct = b.getMenuController().isMenuDistinct();
    boolean selected = false;
    if ((b instanceof BToggleButton)) { selected = ((BToggleButton)b).isSelected();
    }
    double w = b.getWidth();
    double h = b.getHeight();
    double mw = getMenuWidth();
    // From here w is the width of the main face only; the menu section occupies the remaining mw
    // pixels at the right.
    if (hasMenu) w -= getMenuWidth();
    boolean drawOutline;
    // A button without a menu counts as distinct so that the later width sums never add menu width
    // to it.
    boolean drawMenuShading; if (!hasMenu) { distinct = true;
    }
    
    // Toolbar buttons stay flat with no outline unless the mouse is over an enabled button or the
    // menu is pressed; a selected toolbar button still gets the bevel so it reads as pushed in.
    if ((b.getButtonStyle() == BButtonStyle.toolBar) && (((!mouseOver) || (!enabled)) && (!menuPressed))) {
      drawOutline = false;
      if (!selected) { drawMenuShading = false;
      } else
        drawMenuShading = true;
    } else {
      drawOutline = true;
      drawMenuShading = true;
    }
    

    BBrush bg = getBackground(b, pressed, selected);
    g.setBrush(bg);
    // The menu width is added back so the fill covers the face and menu together; a button 80 wide
    // with an 11-pixel menu fills 78 pixels.
    g.fillRect(1.0D, 1.0D, w - 2 + (hasMenu ? getMenuWidth() : 0.0D), h - 2);
    
    if (drawOutline)
    {
      g.setBrush(getControlForeground(b));
      // A combined (not distinct) menu is enclosed in one rectangle with the face; a distinct menu
      // gets its own second rectangle starting at w - 1.
      g.strokeRect(0.0D, 0.0D, !distinct ? w - 1.0D + mw : w - 1.0D, h - 1.0D);
      if ((hasMenu) && (distinct)) {
        g.strokeRect(w - 1.0D, 0.0D, mw, h - 1.0D);
      }
    }
    
    if (drawMenuShading)
    {
      // Shadow on the top and left edges makes the face look sunken: when a combined menu is
      // pressed, when the button is pressed with the mouse over it, or when it is selected.
      if (((menuPressed) && (!distinct)) || ((!menuPressed) && (pressed) && (mouseOver)) || (selected)) {
        g.setBrush(getControlShadow(b));
      } else
        g.setBrush(getControlHighlight(b));
      // tempw is the right edge the face bevel runs to, taking in the menu only when it shares the
      // face.
      double tempw = w + (!distinct ? mw : 0.0D);
      g.strokeLine(1.0D, 1.0D, tempw - 3, 1.0D);
      g.strokeLine(1.0D, 1.0D, 1.0D, h - 3);
      
      if ((hasMenu) && (distinct) && ((b.getButtonStyle() != BButtonStyle.toolBar) || (pressed) || (mouseOver)))
      {
        if (menuPressed) {
          g.setBrush(getControlShadow(b));
        } else
          g.setBrush(getControlHighlight(b));
        g.strokeLine(w, 1.0D, w + mw - 3, 1.0D);
        g.strokeLine(w, 1.0D, w, h - 3);
      }
      
      g.setBrush(getControlShadow(b));
      g.strokeLine(tempw - 2, 1.0D, tempw - 2, h - 2);
      g.strokeLine(1.0D, h - 2, tempw - 2, h - 2);
      
      if ((hasMenu) && (distinct) && ((b.getButtonStyle() != BButtonStyle.toolBar) || (pressed) || (mouseOver)))
      {
        g.strokeLine(w + mw - 2, 1.0D, w + mw - 2, h - 2);
        g.strokeLine(w, h - 2, w + mw - 2, h - 2);
      }
    }
    

    if (hasMenu)
    {
      g.setBrush(getTextBrush(b));
      int arrowWidth = 3;
      // The arrow's tip sits 4 pixels plus the arrow width in from the right edge; a combined
      // non-toolbar menu moves it 3 more pixels left. For a button 80 wide and 20 high with menu
      // width 11, w is 69, mid is 73 (70 if combined) and bottom is 3 + 17 / 2 - 1 = 10.
      int mid = (int)w + (int)getMenuWidth() - arrowWidth - 4;
      if ((!distinct) && (b.getButtonStyle() != BButtonStyle.toolBar)) mid -= 3;
      int bottom = arrowWidth + ((int)h - arrowWidth) / 2 - 1;
      if (menuPressed) {
        mid = (int)(mid + pressedOffset.x);
        bottom = (int)(bottom + pressedOffset.y);
      }
      // Rows widen upward from the tip, 1, 3 then 5 pixels, forming a downward-pointing arrow.
      for (int i = 0; i < arrowWidth; i++) {
        g.strokeLine(mid - i, bottom - i, mid + i, bottom - i);
      }
    }
    // The focus rectangle is inset 3 pixels; toolbar buttons never show it.
    if ((b.hasFocus()) && (b.getButtonStyle() != BButtonStyle.toolBar))
    {
      paintFocus(g, new RectGeom(3.0D, 3.0D, w - 7.0D, h - 7.0D));
    }
    
    paintDefaultBorder(g, b, pressed);
  }
  
  /**
   * The pressed and selected flags are not used here; subclasses can override to vary the fill by
   * state.
   */
  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    return b.getBackground().isNull() ? getControlBackground(b) : b.getBackground();
  }
  

  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed) {}
  
  private final void initFields()
  {
    noOffset = new Point(0.0D, 0.0D);
    pressedOffset = new Point(1.0D, 1.0D);
  }
  

  /**
   * initFields must run before the NSS registrations because getLabelOffset and the arrow code
   * dereference the offset points.
   */
  public CustomAbstractButtonTheme()
  {
    initFields();
    NSS nss = getNSS();
    NSS button = nss.selectNode("button");
    regFallbackValue(button, "normalPadding", "padding", "5 13");
    regFallbackValue(button, "toolbarPadding", "toolbar-padding", "3");
    regFallbackValue(button, "menuWidth", "menu-width", "11");
  }
  




  private BInsets normalPadding;
  





  private BInsets toolbarPadding;
  





  private double menuWidth;
  





  Point noOffset;
  





  Point pressedOffset;
}
