/*
 * Paints the scroll bar's parts from theme styles: the arrow buttons, the track, and the thumb
 * with its grip lines. Each paint method reads its brushes by calling select on the scroll bar
 * with keys such as "button outline", "track shadow" or "thumb highlight", and sets them on the
 * Graphics just before each stroke or fill. Light lines go on one side and dark lines on the
 * other, which gives a raised or sunken look. The fixedWidth field starts at 0 and is then
 * registered with the NSS key "scroll-bar width", with "15" as its fallback text.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ScrollBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

/**
 * <code>CustomScrollBarTheme</code> standard implementation of
 * platform neutral scroll bar theme.
 *
 */
public class CustomScrollBarTheme
  extends CustomWidgetTheme
  implements ScrollBarTheme
{
/////////////////////////////////////////////////////////////////
// CustomScrollBarTheme
/////////////////////////////////////////////////////////////////

  /** Standard value for up arrow direction */
  public static final int UP    = 0;

  /** Standard value for down arrow direction */
  public static final int DOWN  = 1;

  /** Standard value for left arrow direction */
  public static final int LEFT  = 2;

  /** Standard value for right arrow direction */
  public static final int RIGHT = 3;

  String getNSSSelector() { return "scroll-bar"; }

  public double getFixedWidth() { return fixedWidth; }
  public void setFixedWidth(double fw) { fixedWidth=fw; }

  /**
   * Draws in layers, each over the last: a one-pixel outline, a fill inset by 2, highlight lines
   * on the top and left, shadow lines on the bottom and right, then the arrow. For a 15x15 button
   * at 0,0 the outline covers 0..14, the fill covers 2..12, the highlight runs along row and
   * column 1, and the shadow runs along row and column 13. When pressed, the shadow brush is used
   * for the top-left lines too.
   */
  public void paintButton(Graphics g, BScrollBar sb, RectGeom r, int dir, boolean isPressed)
  {
    // fill background and outline
    g.setBrush((BBrush)select(sb, "button outline"));
    g.strokeRect(r.x,r.y,r.width-1,r.height-1);
    g.setBrush((BBrush)select(sb, "button background-color"));
    g.fillRect(r.x+2,r.y+2,r.width-4,r.height-4);

    // highlight
    if (isPressed)
      g.setBrush((BBrush)select(sb, "button shadow"));
    else
      g.setBrush((BBrush)select(sb, "button highlight"));
    g.strokeLine(r.x+1,r.y+1,r.x+r.width-3,r.y+1);
    g.strokeLine(r.x+1,r.y+1,r.x+1,r.y+r.height-3);

    // shadow
    g.setBrush((BBrush)select(sb, "button shadow"));
    g.strokeLine(r.x+r.width-2,r.y+1,r.x+r.width-2, r.y+r.height-2);
    g.strokeLine(r.x+1,r.y+r.height-2,r.x+r.width-2,r.y+r.height-2);


    // arrow direction shape
    g.setBrush((BBrush)select(sb, "button color"));
    // Moving the arrow one pixel right and down when pressed makes the button look pushed in.
    int offset = isPressed ? 1 : 0;
    CustomThemeUtils.paintArrow(g, dir, (int) r.x + offset, (int) r.y + offset, (int) r.width, (int) r.height);
  }

  public void paintTrack(Graphics g, BScrollBar sb, RectGeom r)
  {
    // The a and b points are the ends of the track's two long edges. For a vertical bar at x=0
    // with width 15, edge a is column 0 and edge b is column 14, and both run the full height. For
    // a horizontal bar they are the top and bottom rows.
    int ax1, ax2, ay1, ay2, bx1, bx2, by1, by2;

    // end points of the two long edges of the track
    if (sb.getOrientation() == BOrientation.vertical)
    {
      ax1 = ax2 = (int)r.x;
      bx1 = bx2 = (int) r.x + (int)r.width -1 ;
      ay1 = by1 = (int)r.y;
      ay2 = by2 = (int) r.y + (int)r.height-1;
    }
    else
    {
      ax1 = bx1 = (int)r.x;
      ax2 = bx2 = (int) r.x + (int)r.width - 1 ;
      ay1 = ay2 = (int)r.y;
      by1 = by2 = (int) r.y + (int)r.height-1;
    }

    // fill background and outline

    g.setBrush((BBrush)select(sb, "track background-color"));
    g.fillRect(r.x,r.y,r.width,r.height);
    g.setBrush((BBrush)select(sb, "track outline"));
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, bx2, by2);
    // After the outline is drawn, both edges move one pixel inward, so the highlight and shadow
    // land just inside the outline instead of over it (columns 1 and 13 in the vertical example).
    if (sb.getOrientation() == BOrientation.vertical)
    {
      ax1++;
      ax2++;
      bx1--;
      bx2--;
    }
    else
    {
      ay1++;
      ay2++;
      by1--;
      by2--;
    }

    // highlight
    g.setBrush((BBrush)select(sb, "track highlight"));
    // The highlight goes on the inner b edge and on the line that joins the far ends (a2 to b2).
    g.strokeLine(bx1, by1, bx2, by2);
    g.strokeLine(ax2, ay2, bx2, by2);

    // shadow
    g.setBrush((BBrush)select(sb, "track shadow"));
    // The shadow goes on the inner a edge and on the line that joins the near ends (b1 to a1),
    // which closes the inner frame.
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, ax1, ay1);


  }

  public void paintThumb(Graphics g, BScrollBar sb, RectGeom r)
  {
    // A disabled scroll bar gets no thumb at all, not a greyed one.
    if(sb.getEnabled())
      doPaintThumb(g, sb, r);
  }

  private final void doPaintThumb(Graphics g, BScrollBar sb, RectGeom r)
  {
    BOrientation orientation = sb.getOrientation();

    double x,y,w,h;  // thumb body location and dimensions
    // The thumb body sits inside r. Across the bar it loses 3 pixels for the outline and shadow;
    // along the bar it loses 1.
    if (orientation == BOrientation.vertical)
    {
      x = r.x + 1;
      y = r.y;
      w = r.width - 3;  // 3 for outline and shadow
      h = r.height - 1f;
    }
    else
    {
      x = r.x;
      y = r.y + 1;
      w = r.width - 1;
      h = r.height - 3f;
    }
    // If the thumb is too small to hold a body, nothing is drawn, not even the outline.
    if (w <= 0 || h <= 0)
      return;

    // draw outline
    g.setBrush((BBrush)select(sb,"thumb outline"));
    // The outline reaches one pixel past r at the start along the bar's axis, so it overlaps the
    // edge next to the thumb.
    if (orientation == BOrientation.vertical)
      g.strokeRect(r.x,r.y-1,r.width-1,r.height+1);
    else
      g.strokeRect(r.x-1,r.y,r.width+1,r.height-1);

    // fill background
    g.setBrush((BBrush)select(sb,"thumb background-color"));
    g.fillRect(x+1,y+1,w-1,h-1);

    // highlight
    g.setBrush((BBrush)select(sb,"thumb highlight"));
    g.strokeLine(x,    y,    x+w, y);
    g.strokeLine(x,    y,    x,   y+h);

    // shadow
    g.setBrush((BBrush)select(sb,"thumb shadow"));
    g.strokeLine(x+w, y,    x+w, y+h);
    g.strokeLine(x,   y+h,  x+w, y+h);

    // paint thumb texture
    double ix    = 0;
    double iy    = 0;
    double itemWidth = 0;
    double itemHeight = 0;
    double gap = 2;
    double count = 3;
    double margin = 3;
    double size = 0;
    // The grip has up to three lines, each 2 pixels thick, with gaps of 2 and margins of 3 at both
    // ends, so it needs 3*2+2*2+3+3 = 16 pixels along the bar. For a vertical thumb with h=10, the
    // count drops from 3 (16) to 2 (12) to 1 (8), and the single line starts at y+3+(10-8)/2+1 =
    // y+5. The line length is 62.5% of w, truncated in the vertical case: w=12 gives 7.
    if (orientation == BOrientation.vertical)
    {
      itemWidth = (int)(0.625*w);
      itemHeight = 2;
      size = (itemHeight*count+gap*(count-1)+margin+margin);
      // Each pass lowers count by one. The loop always stops, because it ends at count 0, and then
      // the check below skips the grip.
      while(size > h && count != 0)
      {
        count--;
        if (count == 1) size = itemHeight*count+margin+margin;
        else size = (itemHeight*count+gap*(count-1)+margin+margin);
      }
      if (count > 0)
      {
        ix = x+((w-itemWidth)/2);
        iy = y+margin+((h-size)/2) +1 ;
        for(int j=0; j<count; j++)
        {
          g.setBrush((BBrush)select(sb,"thumb shadow"));
          g.strokeLine(ix, iy, ix+itemWidth-2, iy);
          g.strokeLine(ix, iy, ix, iy+itemHeight-1);
          g.setBrush((BBrush)select(sb,"thumb highlight"));
          g.strokeLine(ix+itemWidth-1, iy, ix+itemWidth-1,
                       iy+itemHeight-1);
          g.strokeLine(ix+itemWidth-1, iy+itemHeight-1, ix+1,
                       iy+itemHeight-1);
          iy += itemHeight+gap;
        }
      }
    }
    else
    {
      itemWidth = 2;
      itemHeight = h*0.625;
      size = (itemWidth*count+gap*(count-1)+margin+margin);
      while(size > w && count != 0)
      {
        count--;
        if (count == 1) size = itemWidth*count+margin+margin;
        else size = (itemWidth*count+gap*(count-1)+margin+margin);
      }
      if (count > 0)
      {
        ix = x+margin+((w-size)/2) +1 ;
        iy = y+((h-itemHeight)/2) + 1;
        for(int j=0; j<count; j++)
        {
          g.setBrush((BBrush)select(sb,"thumb shadow"));
          g.strokeLine(ix, iy, ix+itemWidth-1, iy);
          g.strokeLine(ix, iy, ix, iy+itemHeight-1);
          g.setBrush((BBrush)select(sb,"thumb highlight"));
          g.strokeLine(ix+itemWidth-1, iy+1, ix+itemWidth-1,
                       iy+itemHeight-1);
          g.strokeLine(ix+itemWidth-1, iy+itemHeight-1, ix,
                       iy+itemHeight-1);
          ix += itemWidth+gap;
        }
      }
    }
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private double fixedWidth;

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  {
    // This instance initializer sets the defaults first, so it cannot overwrite whatever the
    // registration that follows stores in fixedWidth.
    this.initDefaults();
    NSS nss = getNSS();
    regFallbackValue(nss, "fixedWidth", "scroll-bar width", "15");
  }

  private final void initDefaults()
  {
    fixedWidth = 0.0;
  }
}
