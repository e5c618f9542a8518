/*
 * Paints menu item backgrounds, disabled text, the submenu arrow and the check and radio marks,
 * all built from short stroked lines placed relative to the item's size and the static insets. The
 * background switches to the selection brush when the handshake flag is set. The accelerator font
 * is the plain font one size smaller, built once in the static initializer, and the accelerator
 * brush is the inherited selection background.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuItemTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;

/**
 * Alternate MenuItem Theme.
 */
public class PalladiumMenuItemTheme extends PalladiumWidgetTheme
  implements MenuItemTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public BInsets getInsets()  { return insets; }
  /**
   * The icon indent is fixed at 2 whatever the item.
   */
  public double getIconIndent() { return 2; }

  public BFont getTextFont() { return getPlainText(); }
  public BBrush getTextBrush() { return getControlForeground(); }

  public BFont getAcceleratorFont() { return acceleratorFont; }
  public BBrush getAcceleratorBrush() { return acceleratorBrush; }

  /**
   * Draws the text twice for an etched look: the highlight copy goes one pixel down and right
   * first, then the shadow copy on top at the given point, so only the highlight's lower-right
   * fringe shows.
   */
  public void paintDisabledText(Graphics g, String s, double x, double y)
  {
    g.setBrush(getControlHighlight());
    g.drawString(s, x+1, y+1);
    g.setBrush(getControlShadow());
    g.drawString(s, x, y);
  }

////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public void paintBackground(Graphics g, BMenuItem item, boolean handshake)
  {
    if (handshake)
      g.setBrush(getSelectionBackground());
    else
      g.setBrush(getControlBackground());

    // Unlike the frame painters, this fill covers the full item width and height.
    g.fillRect(0, 0, item.getWidth(), item.getHeight());
  }

  public void paintSubMenuArrow(Graphics g, BMenuItem item, boolean armed)
  {
    double w = item.getWidth();
    double h = item.getHeight();
    double middle = h/2;
    // The arrow's tip sits 4 pixels in from the right edge at half height; for a 100x20 item the
    // tip is at (96,10).
    double start = w-4;

    if (item.getEnabled())
    {
      if (armed)
        g.setBrush(getSelectionForeground());
      else
        g.setBrush(getControlForeground());
    }
    else
      g.setBrush(getTextDisabled());

    // Each stroke is one column further left and one pixel longer each way, giving a
    // right-pointing triangle; this first stroke has zero length and marks the tip. In the 100x20
    // example the last column is x=92, from y=6 to y=14.
    g.strokeLine(start, middle, start, middle+0);
    g.strokeLine(start-1, middle-1, start-1, middle+1);
    g.strokeLine(start-2, middle-2, start-2, middle+2);
    g.strokeLine(start-3, middle-3, start-3, middle+3);
    g.strokeLine(start-4, middle-4, start-4, middle+4);
  }

  public void paintCheckBox(Graphics g, BCheckBoxMenuItem item, boolean armed)
  {
    if (item.getSelected())
    {
      double h = item.getHeight();
      double w = 6;
      // The mark is placed from the left inset's midpoint, minus 4, and 2 pixels below the
      // vertical center; for an item 20 high y is 12.
      double x = insets.left/2 - w + 2;
      double y = h/2 + (w-2)/2;

      if (item.getEnabled())
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // These two strokes draw the basic check: a short step down to the right, then a long stroke
      // up five pixels to (x+6, y-4).
      g.strokeLine(x, y, x+1, y+1);
      g.strokeLine(x+1, y+1, x+6, y-4);

      // These extra strokes, offset by one pixel, thicken the check to about two pixels.
      g.strokeLine(x+2, y+2, x+7, y-3);
      g.strokeLine(x+1, y, x+2, y+1);
      g.strokeLine(x+2, y+1, x+6, y-3);
    }
  }

  public void paintRadioBox(Graphics g, BRadioButtonMenuItem item, boolean armed)
  {
    if (item.getSelected())
    {
      double w = 4;
      double h = 4;
      // The 4x4 mark is centered on the left inset's midpoint, and one pixel below the item's
      // vertical center.
      double x = insets.left/2 - w/2;
      double y = item.getHeight()/2 - h/2 + 1;

      if (item.getEnabled())
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // Five parallel diagonals, each shifted by one pixel, fill a small square turned 45 degrees.
      g.strokeLine(x,   y+h/2,   x+w/2,   y);
      g.strokeLine(x+1, y+h/2+1, x+w/2+1, y+1);
      g.strokeLine(x+2, y+h/2+2, x+w/2+2, y+2);
      g.strokeLine(x+1, y+h/2,   x+w/2,   y+1);
      g.strokeLine(x+2, y+h/2+1, x+w/2+1, y+2);
    }
  }

////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
  static BInsets insets = BInsets.make(2, 14, 2, 22);
  static BFont acceleratorFont = null;
  /**
   * This holds the same brush object as the inherited selectionBackground, not a copy made here.
   */
  static BBrush acceleratorBrush = selectionBackground;

  /**
   * Static initializers run in textual order, so this block runs after acceleratorFont is set to
   * null and replaces it; placed above that field, the null would win. plainText comes from the
   * superclass, whose static setup Java completes before this class's.
   */
  static
  {
    BFont f = plainText;
   acceleratorFont = BFont.make(f.getName(), f.getSize()-1, f.getStyle());
  }
}
