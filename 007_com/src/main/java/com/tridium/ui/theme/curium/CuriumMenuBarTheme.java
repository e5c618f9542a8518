/*
 * Sizes and paints a menu bar and its items. Items in state 1 get a raised frame. Items in state 2
 * get a sunken frame, and their text shifts one unit down and right. Any other state draws nothing
 * behind the item text. The item insets are computed once, when the class loads, from the plain
 * text font height, and the bar insets are one unit on each side.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.MenuBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * CuriumMenuBarTheme
 *
 */
public class CuriumMenuBarTheme
    extends CuriumWidgetTheme
    implements MenuBarTheme
{
  public BInsets getBarInsets() { return barInsets; }
  public BInsets getItemInsets() { return itemInsets; }
  public BFont  getItemFont(BMenuBar menuBar) { return plainText; }
  public BBrush getItemTextBrush(int state, BMenuBar menuBar) { return getControlForeground(); }
  /**
   * Only state 2 shifts the text, which keeps the text offset in step with the sunken frame drawn
   * for that state.
   */
  public Point  getItemTextOffset(int state) { return state == 2 ? depressedOffset : normalOffset; }

  public void paintItemBackground(Graphics g,  BMenuBar m,
                                     RectGeom r, int state)
  {
    // only item states 1 and 2 get a framed background
    if (state != 2 && state != 1) return;

    double x = r.x;
    double y = r.y;
    double w = r.width;
    double h = r.height;

    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w-1, h-1);

    if (state == 2) g.setBrush(getControlShadow());
    else g.setBrush(getControlHighlight());
    g.strokeLine(x+1, y+1, x+w - 3, y+1);
    g.strokeLine(x+1, y+1, x+1, y+h - 3);

    g.setBrush(getControlShadow());
    g.strokeLine(x+w - 2, y+1, x+w - 2, y+h - 2);
    g.strokeLine(x+1, y+h - 2, x+w - 2, y+h - 2);
  }

  public void paintBackground(Graphics g, BMenuBar m)
  {
    double w = m.getWidth();
    double h = m.getHeight();

    g.setBrush(getControlBackground());
    // The fill stops one unit short of the full width and height.
    g.fillRect(0, 0, w-1, h-1);
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset = new Point(0, 0);

  static BInsets itemInsets = null;
  static BInsets barInsets  = BInsets.make(1, 1, 1, 1);
  static
  {
    double ICON_SIZE   = 0;
    double MAX_TB_INSET = 12;
    double MIN_TB_INSET = 5;

    double MIN_MI_HEIGHT = 24;
    double fh = CuriumWidgetTheme.plainText.getHeight();
    // Aims for a 24-unit item height, for example a 10-unit font gives (24 - 10) / 2 = 7, then the
    // result is clamped to at least 5. With ICON_SIZE at 0, only the font height counts.
    double tb = Math.min(MAX_TB_INSET, (MIN_MI_HEIGHT - Math.max(ICON_SIZE, fh))/2);
    tb = Math.max(tb, MIN_TB_INSET);

    // Left and right insets are fixed at 13, whatever the font.
    double lr = 13;
    itemInsets = BInsets.make(tb, lr, tb, lr);
  }

}
