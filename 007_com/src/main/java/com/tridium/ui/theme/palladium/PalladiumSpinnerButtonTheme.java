/*
 * Draws the up and down arrows of a stacked spinner button pair in the Palladium look.
 * getLabelOffset picks a one-pixel nudge from the button's menu, mouse and toggle state.
 * paintArrows applies that nudge only to an arrow whose pressed flag is set, and removes it again
 * afterwards. Both arrows are drawn in the up button's coordinates, with the down arrow shifted
 * below it.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SpinnerButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * PalladiumSpinnerButtonTheme
 */
public class PalladiumSpinnerButtonTheme
  extends PalladiumWidgetTheme
  implements SpinnerButtonTheme
{

  @Override
  public double getSpinnerWidth()
  {
    return SPINNER_WIDTH;
  }

  @Override
  public boolean isStacked()
  {
    return true;
  }

  @Override
  public IPoint getLabelOffset(BAbstractButton button)
  {

    // offset the label if we are menu pressed
    BAbstractButton.MenuController menuController = button.getMenuController();
    // The menu press only nudges the label when the menu is not distinct from the button, so
    // pressing a separate menu part leaves the label where it is.
    if (menuController != null && !menuController.isMenuDistinct() && button.isMenuPressed())
      return pressedOffset;

    // offset the label if we are selected with the mouse
    if (button.isPressed() && button.isMouseOver())
      return pressedOffset;

    // selected buttons move their contents
    if (button instanceof BToggleButton && ((BToggleButton) button).isSelected())
      return pressedOffset;

    return noOffset;
  }

  @Override
  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean upPressed, boolean downPressed)
  {
    IPoint offset;
    int midX, midY;
    int width, height;
    double sub;

    // The translation is undone after the arrow is drawn, so the down arrow and later painting
    // start from an unshifted origin.
    offset = getLabelOffset(up);
    if (upPressed)
      g.translate(offset.x(), offset.y());

    width = (int) up.getWidth();
    height = (int) up.getHeight();
    // For example, a 13-wide button gives midX 7. A height of 12 gives midY 7, and since 8 < 9 the
    // three-row arrow is drawn. A height of 10 gives midY 6, and since 7 < 7 is false the two-row
    // arrow is drawn.
    midX = (width / 2) + 1;
    midY = (height / 2) + 1;

    if (midY + 1 < height - 3)
    {
      // if there's more room, paint an arrow that looks a little better
      g.strokeLine(midX, midY - 1, midX, midY - 1);
      g.strokeLine(midX - 1, midY, midX + 1, midY);
      g.strokeLine(midX - 2, midY + 1, midX + 2, midY + 1);
    }
    else
    {
      // use small arrow
      g.strokeLine(midX, midY - 1, midX, midY - 1);
      g.strokeLine(midX - 1, midY, midX + 1, midY);
    }

    if (upPressed)
      g.translate(-offset.x(), -offset.y());

    offset = getLabelOffset(down);
    if (downPressed)
      g.translate(offset.x(), offset.y());

    // sub moves the down arrow below the up button, overlapping it by one pixel, because both
    // arrows are drawn against the same origin.
    sub = up.getHeight() - 1.0;

    width = (int) down.getWidth();
    height = (int) down.getHeight();
    midX = (width / 2) + 1;
    midY = (height / 2) + 1;

    // The rows here run in the opposite order to the up arrow, so the point faces down.
    if (midY + 1 < height - 3)
    {
      // if there's more room, paint an arrow that looks a little better
      g.strokeLine(midX, midY + 1 + sub, midX, midY + 1 + sub);
      g.strokeLine(midX - 1, midY + sub, midX + 1, midY + sub);
      g.strokeLine(midX - 2, midY - 1 + sub, midX + 2, midY - 1 + sub);
    }
    else
    {
      // use small arrow
      g.strokeLine(midX, midY + sub, midX, midY + sub);
      g.strokeLine(midX - 1, midY - 1 + sub, midX + 1, midY - 1 + sub);
    }

    if (downPressed)
      g.translate(-offset.x(), -offset.y());
  }

  /**
   * Both offsets are shared by every instance, and getLabelOffset returns them as they are.
   */
  static Point noOffset = new Point(0, 0);
  static Point pressedOffset = new Point(1, 1);
  private final static double SPINNER_WIDTH = 13;

}
