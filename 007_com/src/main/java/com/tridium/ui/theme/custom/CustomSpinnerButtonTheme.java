/*
 * Themes the small stacked up and down spinner buttons. For each button it works out a label
 * offset: (1,1) for any pressed, menu-pressed or selected state, and (0,0) otherwise. paintArrows
 * draws both arrows as short stacked strokes, with the Graphics translated by each button's offset
 * only while its arrow is drawn. The spinner width is registered from the "button spinner width"
 * key, with "13" as its fallback text.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SpinnerButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * <code>CustomSpinnerButtonTheme</code> standard implementation of
 * platform neutral spinner button theme.
 *
 */
public class CustomSpinnerButtonTheme
  extends CustomWidgetTheme
  implements SpinnerButtonTheme
{
/////////////////////////////////////////////////////////////////
// CustomSpinnerButtonTheme
/////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "button spinner"; }

  public double getSpinnerWidth() { return spinnerWidth; }
  public void setSpinnerWidth(double sw) { spinnerWidth=sw; }

  public boolean isStacked() { return true; }

  /**
   * Three states count as pressed. The first is a menu controller whose menu is not distinct while
   * its menu is pressed. The second is a press while the mouse is still over the button, so
   * dragging off the button shows it released. The third is a selected toggle button. The same two
   * shared Point objects are returned every time.
   */
  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    if (c != null && !c.isMenuDistinct() && b.isMenuPressed()) return pressedOffset;
    if (b.isPressed() && b.isMouseOver()) return pressedOffset;
    if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
      return pressedOffset;
    return noOffset;
  }

  /**
   * No brush is set here, so the arrows use whatever brush the Graphics already holds. Each
   * translation is undone right after its arrow, so the drawing that follows is not shifted. Both
   * arrows are drawn in the up button's coordinate space.
   */
  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean translateUp, boolean translateDown)
  {
    IPoint offset = getLabelOffset(up);
    if (translateUp) g.translate(offset.x(), offset.y());

    // paint up arrow
    int width = (int)up.getWidth();
    int height = (int)up.getHeight();
    // For a 13x12 button, centerX=7 and centerY=7.
    int centerX = width / 2 + 1;
    int centerY = height / 2 + 1;

    // The full arrow has three rows, 1, 3 and 5 pixels wide. It needs centerY+1 < height-3;
    // otherwise only the two narrower rows are drawn. Height 12 gives 8 < 9, so the full arrow is
    // drawn. Height 10 gives centerY=6 and 7 < 7 is false, so the small one is drawn.
    if(centerY+1 < height-3) {
      g.strokeLine(centerX, centerY-1, centerX, centerY-1);
      g.strokeLine(centerX-1, centerY  , centerX+1, centerY  );
      g.strokeLine(centerX-2, centerY+1, centerX+2, centerY+1);
    } else {
      g.strokeLine(centerX, centerY-1, centerX, centerY-1);
      g.strokeLine(centerX-1, centerY  , centerX+1, centerY  );
    }

    if (translateUp) g.translate(-offset.x(), -offset.y());

    // paint down arrow
    offset = getLabelOffset(down);
    if (translateDown) g.translate(offset.x(), offset.y());

    // The down arrow is shifted by the up button's height minus 1, so its rows land inside the
    // lower button. The two buttons are taken to share one pixel row.
    double yOffset = up.getHeight() - 1;
    width = (int)down.getWidth();
    height = (int)down.getHeight();
    centerX = width / 2 + 1;
    centerY = height / 2 + 1;
    // The rows are reversed here: widest at the top and a single pixel at the bottom, so the arrow
    // points down. The small form is also shifted up by one row.
    if(centerY+1 < height-3) {
      g.strokeLine(centerX, centerY+1+yOffset, centerX, centerY+1+yOffset);
      g.strokeLine(centerX-1, centerY  +yOffset, centerX+1, centerY  +yOffset);
      g.strokeLine(centerX-2, centerY-1+yOffset, centerX+2, centerY-1+yOffset);
    } else {
      g.strokeLine(centerX, centerY+yOffset, centerX, centerY+yOffset);
      g.strokeLine(centerX-1, centerY  -1+yOffset, centerX+1, centerY  -1+yOffset);
    }

    if (translateDown) g.translate(-offset.x(), -offset.y());
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private double spinnerWidth;

  /**
   * These two Points are static, so every instance and every caller of getLabelOffset shares the
   * same two objects.
   */
  static Point noOffset = new Point(0.0, 0.0);
  static Point pressedOffset = new Point(1.0, 1.0);


/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  {
    // spinnerWidth is registered on the root NSS with the full "button spinner width" key, not
    // under a child node.
    NSS nss = getNSS();
    regFallbackValue(nss, "spinnerWidth", "button spinner width", "13");
  }
}
