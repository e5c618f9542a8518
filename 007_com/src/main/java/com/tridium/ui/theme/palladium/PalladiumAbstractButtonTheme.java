/*
 * Palladium look shared by buttons: bold text, a shadow brush when disabled, padding chosen by
 * button style, and a one-pixel label offset while the button reads as pushed. paintBackground
 * draws the fill, outline, bevel shading, an optional menu segment with an arrow and the focus
 * rectangle, then calls the paintDefaultBorder hook last so subclasses can draw over it. The
 * static offsets, insets and menu width at the end are package-visible and are also used by the
 * checkbox theme.
 */
package com.tridium.ui.theme.palladium;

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
 * PalladiumAbstractButtonTheme is the abstract implementation of the
 * AbstractButtonTheme interface for the Palladium theme.
 *
 */

public abstract class PalladiumAbstractButtonTheme
  extends PalladiumLabelTheme
  implements AbstractButtonTheme
{
  /**
   * Use bold text
   */
  public BFont getTextFont()
  {
    return getBoldText();
  }


  /**
   * Use foreground text when enabled, shadow text otherwise
   */
  public BBrush getTextBrush(boolean isEnabled)
  {
    return isEnabled? getControlForeground(): getControlShadow();
  }

  /**
   * Use normal or toolbar padding
   */
  public IInsets getPadding(BAbstractButton b)
  {
    // Toolbar buttons get 3-pixel insets on every side; every other style gets the larger 5/13
    // insets.
    if (b.getButtonStyle() == BButtonStyle.toolBar)
      return toolbarPadding;
    else
      return normalPadding;
  }

  /**
   * Offset label text while pressed or selected
   */
  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    // A menu that shares the button body (not distinct) shifts the label when only the menu is
    // pressed.
    if (c != null && !c.isMenuDistinct() && b.isMenuPressed())
      return pressedOffset;

    // Pressing alone is not enough; the mouse must still be over the button, so dragging off lets
    // the label spring back.
    if(b.isPressed() && b.isMouseOver())
    {
        return pressedOffset;
    }

    if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
      return pressedOffset;
    else
      return noOffset;
  }

  /**
   * Get the menu width
   */
  public double getMenuWidth()
  {
    return menuWidth;
  }


  /**
   * Paint the disabled text (with shadow effect)
   */
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
          // The highlight copy is drawn one pixel down and right first, then the shadow copy on
          // top, which gives an engraved look.
          g.setBrush(getControlHighlight());
          g.drawString(s, x + 1, y + 1);
          g.setBrush(getControlShadow());
          g.drawString(s, x, y);
  }


  /**
   * Paint the background
   */
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean enabled = b.getEnabled();
    boolean mouseOver = b.isMouseOver();
    boolean pressed = b.isPressed();
    boolean menuPressed = b.isMenuPressed();
    boolean hasMenu = (b.getMenuController() != null);
    boolean distinct = (hasMenu)? b.getMenuController().isMenuDistinct(): false;
    boolean selected = (b instanceof BToggleButton)? ((BToggleButton)b).isSelected(): false;

    double w = b.getWidth();
    double h = b.getHeight();
    double mw = getMenuWidth();

    // From here on w is the width of the main body only; the menu segment takes the last 11
    // pixels. An 80-wide button gets a 69-wide body.
    if (hasMenu)
      w -= getMenuWidth();

    boolean drawOutline = true;
    boolean drawShading = true;

    // Without a menu, distinct is forced true so all later widths use the body alone.
    if (!hasMenu) distinct = true;

    if (b.getButtonStyle() == BButtonStyle.toolBar)
    {
      // Idle toolbar buttons get no outline, and no bevel unless selected; they show a frame only
      // when hovered and enabled, or while the menu is pressed.
      if ((!mouseOver || !enabled) && !menuPressed)
      {
        drawOutline = false;
        if (!selected) drawShading = false;
      }
    }

    // Background
    g.setBrush(getBackground(b, pressed, selected));
    // The fill is inset by one pixel so that the outline drawn later sits around it.
    g.fillRect(1, 1, w - 2, h - 2);

    // Outline
    if (drawOutline)
    {
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());

        // A joined menu makes the outline span body plus menu: 69 + 11 - 1 = 79 for an 80-wide
        // button.
        g.strokeRect(0, 0, (distinct)? w - 1: w - 1 + mw, h - 1);
        if (hasMenu && distinct)
            g.strokeRect(w - 1, 0, mw, h - 1);
    }

    // Shading
    if (drawShading)
    {
        // The top-left bevel turns to shadow when the button looks pushed: menu pressed on a
        // joined menu, button pressed under the mouse, or toggle selected.
        if (menuPressed && !distinct ||
            !menuPressed && pressed && mouseOver ||
            selected)
        {
            g.setBrush(getControlShadow());
        }
        else
        {
            g.setBrush(getControlHighlight());
        }
        double tempw = (distinct)? w : w + mw;
        g.strokeLine(1, 1, tempw - 3, 1);
        g.strokeLine(1, 1, 1, h - 3);
        // The distinct menu segment gets its own bevel, except on toolbar buttons that are neither
        // pressed nor hovered.
        if (hasMenu && distinct && (b.getButtonStyle() != BButtonStyle.toolBar || pressed || mouseOver))
        {
            if (menuPressed)
                g.setBrush(getControlShadow());
            else
                g.setBrush(getControlHighlight());
            g.strokeLine(w, 1, w + mw - 3, 1);
            g.strokeLine(w, 1, w, h - 3);
        }
        // Bottom and right edges use the auxiliary brush only when the button is disabled and
        // unselected.
        if (!enabled && !selected)
            g.setBrush(getControlAuxiliary());
        else
            g.setBrush(getControlShadow());
        g.strokeLine(tempw - 2, 1, tempw - 2, h - 2);
        g.strokeLine(1, h - 2, tempw - 2, h - 2);
        if (hasMenu && distinct && (b.getButtonStyle() != BButtonStyle.toolBar || pressed || mouseOver))
        {
            g.strokeLine(w + mw - 2, 1, w + mw - 2, h - 2);
            g.strokeLine(w, h - 2, w + mw - 2, h - 2);
        }
    }

    if (hasMenu)
    {
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());
        int arrowWidth = 3;
        // The arrow's centre column sits 3 + 4 pixels in from the right edge: a 69-wide body with
        // an 11-wide menu gives 73. On a joined, non-toolbar button it moves 3 more pixels left.
        int mid = (int)w + (int)getMenuWidth() - arrowWidth - 4;
        if (!distinct && b.getButtonStyle() != BButtonStyle.toolBar)
            mid -= 3;
        // For a height of 24: 3 + (21 / 2) - 1 = 12 under integer division.
        int bottom = (arrowWidth + ((int)h - arrowWidth) / 2) - 1;
        if (menuPressed)
        {
            mid += pressedOffset.x;
            bottom += pressedOffset.y;
        }
        // Row i spans mid - i to mid + i at bottom - i. The single-pixel tip is at the bottom and
        // the widest row is two rows up, so the triangle points down.
        for(int i=0; i<arrowWidth; ++i)
            g.strokeLine(mid - i, bottom - i, mid + i, bottom - i);
    }

    // Focus
    if (b.hasFocus() && b.getButtonStyle() != BButtonStyle.toolBar)
      paintFocus(g, new RectGeom(3, 3, w - 7, h - 7));

    // Default
    paintDefaultBorder(g, b, pressed);
  }


    /**
     * @return the brush used to paint the background of the button.
     */
    protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
    {
        // null indicates use the control background brush
        return  b.getBackground().isNull()
                ? getControlBackground()
                : b.getBackground();
    }

   /**
    * Called by paintBackground to allow subclasses
    * to paint a default button border.
    */
  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  {
  }

  /**
   * The pressed offset of (1, 1) also shifts the menu arrow while the menu is pressed.
   */
  static Point noOffset = new Point(0, 0);
  static Point pressedOffset = new Point(1, 1);
  static BInsets normalPadding = BInsets.make(5, 13, 5, 13);
  static BInsets toolbarPadding = BInsets.make(3, 3, 3, 3);
  static double menuWidth = 11;
}
