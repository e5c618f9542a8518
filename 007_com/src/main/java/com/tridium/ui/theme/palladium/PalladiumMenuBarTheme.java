/*
 * Supplies the menu bar's insets, item font and painting: fixed insets and text offsets come from
 * static fields, and every color comes from the inherited control brushes. paintBackground fills
 * the bar, while paintItemBackground frames only items in state 1 or 2. A state-2 item gets a
 * sunken bevel, and getItemTextOffset shifts its label by (1,1) so the text moves with the frame.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * Alternate MenuBar Theme.
 */
public class PalladiumMenuBarTheme extends PalladiumWidgetTheme
  implements MenuBarTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public BInsets getBarInsets()     { return barInsets; }
  public BInsets getItemInsets()     { return itemInsets; }

  public BFont getItemFont(BMenuBar bar) { return plainText; }
////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public BBrush getItemTextBrush(int id, BMenuBar bar)
  {
    return getControlForeground();
  }
  
  public Point getItemTextOffset(int id)
  {
    // state 2 is the depressed item
    return id == 2 ? depressedOffset : normalOffset;
  }

  public void paintItemBackground(Graphics g, BMenuBar bar, RectGeom bounds, int id)
  {
    // only depressed (2) and highlighted (1) items get a frame
    if (id != 2 && id != 1) return;
    // Item states other than 1 and 2 return above, so only highlighted and depressed items reach
    // this frame code.
    double x = bounds.x;
    double y = bounds.y;
    double w = bounds.width;
    double h = bounds.height;

    //outer frame
    g.setBrush(getControlForeground());
    // Stroking to w-1 and h-1 keeps the one-pixel outline inside the bounds; for bounds 0,0,40,20
    // the corners land at (0,0) and (39,19).
    g.strokeRect(x, y, w-1, h-1);

    //highlight
    if (id == 2) g.setBrush(getControlShadow());
    else g.setBrush(getControlHighlight());
    // In state 2 the top and left inner edges take the shadow brush like the right and bottom, so
    // the item looks pressed in; in state 1 they take the highlight brush and it looks raised.
    g.strokeLine(x+1, y+1, x+w-3, y+1);
    g.strokeLine(x+1, y+1, x+1, y+h-3);

    //shadow
    g.setBrush(getControlShadow());
    // The shadow lines sit one pixel inside the outline; for a 40x20 item they run along x=38 and
    // y=18.
    g.strokeLine(x+w-2, y+1, x+w-2, y+h-2);
    g.strokeLine(x+1, y+h-2, x+w-2, y+h-2);
  }

  public void paintBackground(Graphics g, BMenuBar bar)
  {
    double x = 0;
    double y = 0;
    double w = bar.getWidth();
    double h = bar.getHeight();

    g.setBrush(getControlBackground());
    // The fill stops one pixel short of the width and height, so the last column and row are left
    // unpainted by this theme.
    g.fillRect(x, y, w-1, h-1);
  }

////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset = new Point(0, 0);
  static BInsets itemInsets = BInsets.make(2, 7, 2, 7);
  static BInsets barInsets = BInsets.make(1, 1, 1, 1);
}
