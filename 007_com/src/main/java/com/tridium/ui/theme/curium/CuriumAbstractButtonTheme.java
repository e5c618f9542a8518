package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.AbstractButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.enums.BButtonStyle;

/**
 * CuriumAbstractButtonTheme
 * 
 */
public abstract class CuriumAbstractButtonTheme
        extends CuriumLabelTheme
        implements AbstractButtonTheme {
    
////////////////////////////////////////////////////////////////
// AbstractButtonTheme
////////////////////////////////////////////////////////////////

    @Override
    public BFont getTextFont() { return getBoldText(); }

    public BBrush getTextBrush(boolean isEnabled)
    { return isEnabled ? getControlForeground() : getControlShadow(); }

    public IInsets getPadding(BAbstractButton b)
    { return b.getButtonStyle() == BButtonStyle.toolBar ? toolbarPadding : normalPadding; }

    public IPoint getLabelOffset(BAbstractButton b)
    {
        // Pressing the menu offsets the label only when the menu shares the label's area.
        BAbstractButton.MenuController c = b.getMenuController();

        // label is only offset if the menu button is pressed
        // and they share the same area
        if (c != null && !c.isMenuDistinct() && b.isMenuPressed())
            return pressedOffset;
        
        // offset label if button is pressed
        if (b.isPressed() && b.isMouseOver()) return pressedOffset;
        
        // offset label if button is stateful and selected
        if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
          return pressedOffset;

        return noOffset;        
    }

    public double getMenuWidth() { return menuWidth; }    

    /**
     * Paint the text using two BBrushs 
     */
    @Override
    public void paintDisabledText(Graphics g, String s, double x, double y)
    {
      // The highlight copy is drawn 1 px down and right first, then the shadow copy over it,
      // giving an engraved look.
      g.setBrush(getControlHighlight());
      g.drawString(s, x+1, y+1);
      g.setBrush(getControlShadow());
      g.drawString(s, x, y);
    }
    
    @Override
    public void paintBackground(Graphics g, BAbstractButton b)
    {
        boolean enabled = b.getEnabled();
        boolean mouseOver = b.isMouseOver();
        boolean pressed = b.isPressed();
        boolean menuPressed = b.isMenuPressed();
        boolean hasMenu = b.getMenuController() != null;
        boolean distinct = hasMenu ? b.getMenuController().isMenuDistinct() : false;
        boolean selected = false;
        if (b instanceof BToggleButton)
          selected = ((BToggleButton)b).isSelected();
        double w = b.getWidth();
        double h = b.getHeight();
        double mw = getMenuWidth();
        
        // With a menu, w becomes the width of the main area only, and the menu strip of menuWidth
        // (11) sits to its right. A 60-wide button gets a 49-wide main area.
        if (hasMenu) w -= getMenuWidth();
        
        boolean drawOutline = true;
        boolean drawShading = true;
        // Without a menu the button counts as distinct, so the outline and shading use w alone and
        // never add mw.
        if (!hasMenu) distinct = true;
                
        // special outline rules for buttons
        if (b.getButtonStyle() == BButtonStyle.toolBar)
        {
            // Toolbar buttons lose their outline unless they are hovered and enabled, or their
            // menu is pressed. A selected toggle keeps its shading so its state stays visible.
            if (!mouseOver || !enabled)
            {
                if (!menuPressed)
                {
                    drawOutline = false;
                    if (!selected) drawShading = false;
                }
            }
        }

        // background
        g.setBrush(getBackground(b, pressed, selected));
        g.fillRect(1, 1, w-2, h-2);
        
        if (drawOutline)
        {
            // outline and menu seperator
            if (enabled) g.setBrush(getControlForeground());
            else g.setBrush(getControlShadow());
            // A shared menu gets one rectangle over the main area and the menu strip. A distinct
            // menu gets its own rectangle next to the main one.
            g.strokeRect(0, 0, distinct ? w-1 : w - 1 + mw, h-1);
            if (hasMenu && distinct) g.strokeRect(w-1, 0, mw, h-1);
        }
        
        if (drawShading)
        {
            // top light
            if ( (menuPressed && !distinct) ||
                 (!menuPressed && pressed && mouseOver) ||
                 selected)
                g.setBrush(getControlShadow());
            else
                g.setBrush(getControlHighlight());        

            // This is the right edge used for shading: the main area alone when distinct, the
            // whole button otherwise.
            double tempw = (distinct ? w : w + mw);

            g.strokeLine(1, 1, tempw-3, 1);
            g.strokeLine(1, 1, 1, h-3);
            
            // The menu strip gets its own bevel only when distinct, and on toolbar buttons only
            // while pressed or hovered.
            if (hasMenu && distinct && (b.getButtonStyle() != BButtonStyle.toolBar || (pressed || mouseOver)))
            {
                if (menuPressed) g.setBrush(getControlShadow());
                else g.setBrush(getControlHighlight());
                
                g.strokeLine(w, 1, w+mw-3, 1);
                g.strokeLine(w, 1, w, h-3);
            }

            // bottom shadow
            if ((!enabled && !selected)) g.setBrush(getControlAuxiliary());
            else g.setBrush(getControlShadow());
            g.strokeLine(tempw-2, 1, tempw-2, h-2);
            g.strokeLine(1, h-2, tempw-2, h-2);

            if (hasMenu && distinct && (b.getButtonStyle() != BButtonStyle.toolBar || (pressed || mouseOver)))
            {
                g.strokeLine(w+mw-2, 1, w+mw-2, h-2);
                g.strokeLine(w, h-2, w+mw-2, h-2);
            }
        }

        if (hasMenu)
        {
            if (enabled) g.setBrush(getControlForeground());
            else g.setBrush(getControlShadow());

            int arrowWidth = 3;
            // This is the arrow's x centre near the right of the menu strip. For w=49 and mw=11 it
            // is 49+11-3-4 = 53.
            int mid = (int)w + (int)getMenuWidth() - arrowWidth - 4;
            if (!distinct && b.getButtonStyle() != BButtonStyle.toolBar) mid -= 3;
            // This is the row of the arrow's tip. Rows widen upward from it, so the arrow points
            // down. For h=30 it is 3+13-1 = 15, and rows are drawn at 15, 14 and 13.
            int bottom = arrowWidth + ((int)h - arrowWidth) / 2 - 1;

            if (menuPressed)
            {
                mid += pressedOffset.x;
                bottom += pressedOffset.y;
            }

            for(int i=0; i<arrowWidth; i++)
            {
                g.strokeLine(mid-i, bottom-i, mid+i, bottom-i);
            }
        }
        
        if(b.hasFocus() && b.getButtonStyle() != BButtonStyle.toolBar)
        {
          // The focus rectangle sits 3 px inside the outline and uses the main-area width, so it
          // never covers the menu strip.
          paintFocus(g, new RectGeom(3, 3, w-7 , h-7));
        }     
        
        // This is drawn last so a default-button frame overlays everything above. The base
        // implementation paints nothing.
        paintDefaultBorder(g, b, pressed);
    }

    protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
    {
       
    }

    /**
     * Get the appropriate background color for the button.
     * Override to change this behaviour for subclassed buttons.
     */
    protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
    {   
      // A null button background falls back to the theme's control background.
      return b.getBackground().isNull() ? getControlBackground() : b.getBackground();
    }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static Point noOffset = new Point(0, 0);
  static Point pressedOffset = new Point(1, 1);

  static BInsets normalPadding = null;
  static BInsets toolbarPadding = BInsets.make(6, 12, 6, 12);
  static double menuWidth = 11;
  static
  {
    // dynamically calculate normalPadding

    double ICON_SIZE = 16;

    // top & bottom: we want top & bottom to always be at least 5 units;
    // if possible, we want to meet a minimum height (button
    // height is the larger of font size and icon size)
    double MAX_TB_INSET = 12;
    double MIN_TB_INSET = 5;

    double MIN_BTN_HEIGHT = 40;
    // This reads boldText during class initialization, so that font must already be set.
    double fh = CuriumWidgetTheme.boldText.getHeight();
    // tb is half the room left under a 40-unit height, capped at 12. With fh=14: (40-16)/2 = 12.
    // With fh=20: 10.
    double tb = Math.min(MAX_TB_INSET, (MIN_BTN_HEIGHT - Math.max(ICON_SIZE, fh))/2);
    // A large font would give a small value, so this raises it to at least 5. With fh=34 the raw 3
    // becomes 5.
    tb = Math.max(tb, MIN_TB_INSET);

    // left & right: the goal is to be able to accomodate at least
    // six "W" chars; font size affects the inset; we want left &
    // right to never go wider than 28 units, and we want them to
    // be no less than 13 units
    double MAX_LR_INSET = 28;
    double MIN_LR_INSET = 13;
    double fw6 = CuriumWidgetTheme.boldText.width("WWWWWW");
    // The text and icon width is fitted into a fixed 56. With fw6=30: (56-46)/2 = 5, which the
    // next line raises to 13.
    double lr = Math.min(MAX_LR_INSET, (56 - (fw6 + ICON_SIZE))/2);

    lr = Math.max(lr, MIN_LR_INSET);

    normalPadding = BInsets.make(tb, lr, tb, lr);
  }
  
}
