package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SpinnerButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * Curium theme for spinner buttons.
 *
 */
public class CuriumSpinnerButtonTheme extends CuriumWidgetTheme implements SpinnerButtonTheme
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   *
   */
  public CuriumSpinnerButtonTheme()
  {
  }

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  /**
   * Return the width of the spinner buttons.
   */
  public double getSpinnerWidth() { return SPINNER_WIDTH; }

  /**
   * Are the spinner up and down buttons stacked?
   */
  public boolean isStacked() { return false; }

  /**
   * Return the label offset based on button state/menu state.
   */
  public IPoint getLabelOffset(BAbstractButton b)
  {
    // When the menu is not a separate part, pressing the menu counts as pressing this button.
    BAbstractButton.MenuController mc = b.getMenuController();

    // if the separate component has the menu, then this is my check.
    if (mc != null && !mc.isMenuDistinct() && b.isMenuPressed())
    {
      return pressedOffset;
    }

    // otherwise, my check.
    if (b.isPressed() && b.isMouseOver()) return pressedOffset;

    // check if this is a toggle button
    if ( (b instanceof BToggleButton) && ((BToggleButton)b).isSelected())
      return pressedOffset;

    // The returned points are shared static instances.
    return noOffset;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paint the spinner buttons.
   */
  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean upPressed, boolean downPressed)
  {
    IPoint offset = getLabelOffset(up);

    // Each translate is undone before the next arrow, so the first arrow's shift never carries
    // over to the second.
    if (upPressed) g.translate(offset.x(), offset.y());

    double x = 0;
    double y = 0;
    int thickness = (int)up.getWidth();
    int breadth = (int)up.getHeight();
    int midPointX = thickness/2 + 1;
    int midPointY = breadth/2 + 1;

    CuriumThemeUtils.paintArrow(g, CuriumThemeUtils.UP, x, y, (int)up.getWidth(), (int)up.getHeight());

    if (upPressed) g.translate(-offset.x(), -offset.y());

    offset = getLabelOffset(down);

    if (downPressed) g.translate(offset.x(), offset.y());

    // Placed to the right of the first arrow, since the buttons are not stacked. Both the position
    // and the size come from the up button, not from down.
    CuriumThemeUtils.paintArrow(g, CuriumThemeUtils.DOWN, up.getWidth(), (double)0, (int)up.getWidth(), (int)up.getHeight());

    if (downPressed) g.translate(-offset.x(), -offset.y());
  }


////////////////////////////////////////////////////////////////
// constants / fields
////////////////////////////////////////////////////////////////

  static Point noOffset      = new Point(0,0);
  /**
   * Shifts the label one pixel right and down.
   */
  static Point pressedOffset = new Point(1,1);

  public static final double SPINNER_WIDTH = 80.0;
}
