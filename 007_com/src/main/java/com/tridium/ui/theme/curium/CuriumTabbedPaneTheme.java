/*
 * Paints a tabbed pane's content frame and its five-point tab shapes for each of the four tab
 * placements, using the inherited control brushes for outline, highlight, shadow, background and
 * auxiliary fill. The public paintTabBackground pads the label bounds by the tab insets and clips
 * them to the pane. It then works out, from the content bounds and content insets, the coordinate
 * the tab reaches toward the content (maxw or maxh). The protected overload picks the per-side
 * painter and adds a focus rectangle. paintContentBackground uses the same content insets, so tab
 * edges and the frame meet on the same pixels.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TabbedPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.pane.BTabbedPane;

public class CuriumTabbedPaneTheme extends CuriumWidgetTheme implements TabbedPaneTheme
{

  ///////////////////////////////////////////////////////////////////////////
  // TabbedPaneTheme
  ///////////////////////////////////////////////////////////////////////////

  public BInsets getTabInsets(BAlign tabPlacement)
  {
    // Every placement gets the same 5-pixel padding on all sides.
    return tabInsets;
  }

  /**
   * A full border takes precedence over placement and gives 2 pixels all round. Otherwise only the
   * side facing the tabs gets an 8-pixel gap, and a placement other than the four sides returns
   * null.
   */
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder)
  {
    if (fullBorder) return contentInsetsFull;
    switch (tabPlacement.getOrdinal())
    {
      case BAlign.TOP: return contentInsetsTop;
      case BAlign.LEFT: return contentInsetsLeft;
      case BAlign.BOTTOM: return contentInsetsBottom;
      case BAlign.RIGHT: return contentInsetsRight;
      default:
        return null;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // PainTabbedPaneTheme
  ///////////////////////////////////////////////////////////////////////////

  public void paintContentBackground(Graphics g,
                                     BTabbedPane tabbedPane,
                                     BAlign tabPlacement,
                                     BWidget content,
                                     boolean fullBorder)
  {
    // The frame rectangle is the content bounds grown outward by the insets; e.g. content at (10,
    // 40) sized 100x50 with tabs on top gives cx=10, cy=32, cw=100, ch=58.
    BInsets ci = getContentInsets(tabPlacement, fullBorder);

    double cx = content.getX() - ci.left;
    double cy = content.getY() - ci.top;
    double cw = content.getWidth()  + ci.left + ci.right;
    double ch = content.getHeight() + ci.top  + ci.bottom;

    if (fullBorder)
    {
      g.setBrush(getControlForeground());
      // Subtracting 1 keeps the right and bottom outline inside the frame rectangle rather than
      // one pixel past it.
      g.strokeRect(cx, cy, cw - 1D, ch - 1D);

      // Highlight on the inner top and left edges and shadow on the inner right and bottom edges,
      // one pixel inside the dark outline, give the frame its raised bevel.
      g.setBrush(getControlHighlight());

      g.strokeLine(cx + 1D, cy + 1D,      //top-left
                   cx + cw - 3, cy + 1D); //top-right

      g.strokeLine(cx + 1D,      cy + 1D, //top-left
                   cx + 1D, cy + ch - 3);  //bottom-left


      g.setBrush(getControlShadow());

      g.strokeLine(cx + cw - 2, cy + 1D,      //top-right
                   cx + cw - 2, cy + ch - 2); //bottom-right

      g.strokeLine(cx + cw - 2, cy + ch - 2, //bottom-right
                   cx + 1D,     cy + ch - 2); //bottom-left
    }
    else
    {
      // Without a full border only the frame edge facing the tabs is drawn: a dark line on its
      // outer pixel, then a highlight (top, left) or shadow (bottom, right) line one pixel toward
      // the content; the tab painters later paint over these two lines to join the selected tab.
      switch (tabPlacement.getOrdinal())
      {
        case BAlign.TOP:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx + cw, cy);

          g.setBrush(getControlHighlight());
          g.strokeLine(cx, cy + 1D, cx + cw, cy + 1D);
          break;

        case BAlign.LEFT:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx, cy + ch - 1D);

          g.setBrush(getControlHighlight());
          g.strokeLine(cx + 1D, cy, cx + 1D, cy + ch - 1D);
          break;

        case BAlign.BOTTOM:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy + ch - 1D, cx + cw, cy + ch - 1D);

          g.setBrush(getControlShadow());
          g.strokeLine(cx, cy + ch - 2, cx + cw, cy + ch - 2);
          break;

        case BAlign.RIGHT:
          g.setBrush(getControlForeground());
          g.strokeLine(cx + cw - 1D, cy, cx + cw - 1D, cy + ch - 1D);

          g.setBrush(getControlShadow());
          g.strokeLine(cx + cw - 2, cy, cx + cw - 2, cy + ch - 1D);
          break;
      }
    }
  }

  public void paintTabBackground(Graphics g,
                                 BTabbedPane tabbedPane,
                                 BAlign tabPlacement,
                                 BLabel label,
                                 boolean isSelected,
                                 BWidget content,
                                 boolean fullBorder)
  {
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);

    // The tab rectangle is the label bounds padded by the tab insets; e.g. a label at (20, 5)
    // sized 60x16 gives tx=15, ty=0, tw=70, th=26.
    double tx = label.getX() - ti.left;
    double ty = label.getY() - ti.top;

    double tw = label.getWidth()  + ti.left + ti.right;
    double th = label.getHeight() + ti.top  + ti.bottom;

    // Only the value on the placement's axis is replaced below, and each per-side painter reads
    // just that one.
    double maxw = tw;
    double maxh = th;

    // Clipping keeps the tab's far edge one pixel inside the pane; e.g. tx=15, tw=70 on a pane 80
    // wide gives tw=80-15-1=64.
    if (tx + tw >= tabbedPane.getWidth())
      tw = tabbedPane.getWidth() - tx - 1D;

    if (ty + th >= tabbedPane.getHeight())
      th = tabbedPane.getHeight() - ty - 1D;

    // maxh or maxw becomes the coordinate of the frame edge facing the tabs, the same edge
    // paintContentBackground draws; e.g. TOP with content.getY()=40 and a top inset of 8 gives
    // maxh=32.
    switch (tabPlacement.getOrdinal())
    {
      case BAlign.TOP:
        maxh = content.getY() - ci.top;
        break;

      case BAlign.LEFT:
        maxw = content.getX() - ci.left;
        break;

      case BAlign.BOTTOM:
        maxh = content.getY() + content.getHeight() + ci.bottom;
        break;

      case BAlign.RIGHT:
        maxw = content.getX() + content.getWidth() + ci.right;
        break;
    }

    paintTabBackground(g, tabbedPane, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }

  protected void paintTabBackground(Graphics g,
                                    BTabbedPane tabbedPane,
                                    BLabel label,
                                    BAlign tabPlacement,
                                    double tx,
                                    double ty,
                                    double tw,
                                    double th,
                                    double maxw,
                                    double maxh,
                                    boolean isSelected)
  {
    // Nothing is drawn once clipping leaves no width or height, for example a tab starting at or
    // past the pane's last column.
    if (tw <= 0 || th <= 0) return;
    switch (tabPlacement.getOrdinal())
    {
      case BAlign.TOP:
        paintTabTop(g, tx, ty, tw, th, maxw, maxh, isSelected);  break;

      case BAlign.LEFT:
        paintTabLeft(g, tx, ty, tw, th, maxw, maxh, isSelected);   break;

      case BAlign.BOTTOM:
        paintTabBottom(g, tx, ty, tw, th, maxw, maxh, isSelected); break;

      case BAlign.RIGHT:
        paintTabRight(g, tx, ty, tw, th, maxw, maxh, isSelected);  break;

      // Returning here also skips the focus rectangle, so an unrecognised placement paints
      // nothing.
      default:
        return;
    }

    //draw focus border
    if (tabbedPane.hasFocus() && isSelected)
    {
      // The focus rectangle hugs the label, starting one pixel above and left of it, inside the
      // tab padding rather than on the tab outline.
      paintFocus(g, new RectGeom(label.getX() - 1D,
                                 label.getY() - 1D,
                                 label.getWidth() + 1D,
                                 label.getHeight() + 1D));
    }
  }

  /**
   * Points run from maxh up the left side, through a 7-pixel diagonal cut at the top-left corner,
   * along the top and down to maxh; e.g. tx=15, ty=0, tw=70, maxh=26 gives (15,26), (15,7),
   * (22,0), (85,0), (85,26).
   */
  protected void paintTabTop(Graphics g,
                             double tx,
                             double ty,
                             double tw,
                             double th,
                             double maxw,
                             double maxh,
                             boolean isSelected)
  {
    // Unselected tabs draw their bevel highlight in the background colour, so only the selected
    // tab looks raised.
    BBrush highlight = isSelected? getControlHighlight() : getControlBackground();
    double[] x = new double[]{tx, tx, tx + 7, tx + tw, tx + tw};
    double[] y = new double[]{maxh, ty + 7, ty, ty, maxh};
    int numPoints = 5;

    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    // The selected tab is filled with the same background as the content; the others use the
    // auxiliary brush to stand apart.
    if (isSelected)
    {
      g.setBrush(getControlBackground());
    }
    else
    {
      g.setBrush(getControlAuxiliary());
    }
    g.fill(poly);

    g.setBrush(getControlForeground());
    // Four strokes outline the tab but leave the edge from the last point back to the first
    // undrawn, so the tab stays open toward the content.
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    //highlight
    g.setBrush(highlight);
    // Highlight runs one pixel inside the left side, the diagonal and the top edge.
    g.strokeLine(x[0] + 1D, y[0] - 1D, x[1] + 1D, y[1]);
    g.strokeLine(x[1] + 1D, y[1], x[2], y[2] + 1D);
    g.strokeLine(x[2], y[2] + 1D, x[3] - 1D, y[3] + 1D);

    //shadow
    g.setBrush(getControlShadow());
    // Shadow runs one pixel inside the right side.
    g.strokeLine(x[3] - 1D, y[3] + 1D, x[4] - 1D, y[4] - 1D);

    //make selected tab look like part of content pane
    if (isSelected && maxh - ty <= th)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0] + 2, y[0], x[4] - 1D, y[4]);
      g.strokeLine(x[0] + 2, y[0] + 1D, x[4] - 1D, y[4] + 1D);

      //highlight
      g.setBrush(getControlHighlight());
      // Short highlight and shadow stubs carry the tab's left bevel and right shadow through the
      // two covered rows.
      g.strokeLine(x[0] + 1D, y[0], x[0] + 1D, y[0] + 1D);

      //shadow
      g.setBrush(getControlShadow());
      g.strokeLine(x[4] - 1D, y[4], x[4] - 1D, y[4] + 1D);
    }
  }

  /**
   * Points run from maxw along the bottom, through a 7-pixel diagonal cut at the bottom-left
   * corner, up the left side and along the top back to maxw; the right side at maxw stays open
   * toward the content.
   */
  protected void paintTabLeft(Graphics g,
                              double tx,
                              double ty,
                              double tw,
                              double th,
                              double maxw,
                              double maxh,
                              boolean isSelected)
  {
    BBrush highlight = isSelected? getControlHighlight() : getControlBackground();
    double[] x = new double[]{maxw, tx + 7, tx, tx, maxw};
    double[] y = new double[]{ty + th, ty + th, ty + th - 7, ty, ty };
    int numPoints = 5;

    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if (isSelected)
    {
      g.setBrush(getControlBackground());
    }
    else
    {
      g.setBrush(getControlAuxiliary());
    }
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);


    //highlight
    g.setBrush(highlight);

    // Shadow goes one pixel inside the bottom edge, highlight one pixel inside the left side and
    // the top.
    g.setBrush(getControlShadow());
    g.strokeLine(x[0] - 1D, y[0] - 1D, x[1], y[1] - 1D);
    g.setBrush(highlight);
    g.strokeLine(x[2] + 1D, y[2], x[3] + 1D, y[3] + 1D);
    g.strokeLine(x[3] + 1D, y[3] + 1D, x[4] - 1D, y[4] + 1D);


    //make selected tab look like part of content pane
    if (isSelected && maxw - tx <= tw)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0], y[0] - 1D, x[4], y[4] + 2);
      g.strokeLine(x[0] + 1D, y[0] - 1D, x[4] + 1D, y[4] + 2);

      //highlight
      g.setBrush(getControlHighlight());
      g.strokeLine(x[4], y[4] + 1D, x[4] + 1D, y[4] + 1D);

      //shadow
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0] - 1D, x[0] + 1D, y[0] - 1D);
    }
  }

  /**
   * Mirror of the left tab: the diagonal cut is at the bottom-right corner and the open side at
   * maxw faces left toward the content.
   */
  protected void paintTabRight(Graphics g,
                               double tx,
                               double ty,
                               double tw,
                               double th,
                               double maxw,
                               double maxh,
                               boolean isSelected)
  {

    BBrush highlight = isSelected? getControlHighlight() : getControlBackground();
    double[] x = new double[]{maxw, tx + tw - 7, tx + tw, tx + tw, maxw};
    double[] y = new double[]{ty + th, ty + th, ty + th - 7, ty, ty };
    int numPoints = 5;

    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if (isSelected)
    {
      g.setBrush(getControlBackground());
    }
    else
    {
      g.setBrush(getControlAuxiliary());
    }
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    //highlight
    g.setBrush(highlight);

    //shadow
    g.setBrush(getControlShadow());
    // Shadow runs inside the bottom, diagonal and right side; the highlight line then runs inside
    // the top edge.
    g.strokeLine(x[0], y[0] - 1D, x[1] - 1D, y[1] - 1D);
    g.strokeLine(x[1], y[1] - 1D, x[2] - 1D, y[2]);
    g.strokeLine(x[2] - 1D, y[2] - 1D, x[3] - 1D, y[3] + 1D);

    g.setBrush(highlight);
    g.strokeLine(x[3] - 2D, y[3] + 1D, x[4], y[4] + 1D);


    //make selected tab look like part of content pane
    if (isSelected && tx <= maxw)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0] - 1D, y[0] - 2D, x[4] - 1D, y[4] + 1D);
      g.strokeLine(x[0] - 2D, y[0] - 2D, x[4] - 2D, y[4] + 1D);

      //shadow
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0] - 1D, x[0] - 1D, y[0] - 1D);

      g.setBrush(getControlHighlight());
      g.strokeLine(x[4], y[4] + 1D, x[4] - 2D, y[4] + 1D);
    }
  }

  /**
   * Points run from maxh down the left side, through a 7-pixel diagonal cut at the bottom-left
   * corner, along the bottom and up to maxh, leaving the top edge at maxh open toward the content.
   */
  protected void paintTabBottom(Graphics g,
                                double tx,
                                double ty,
                                double tw,
                                double th,
                                double maxw,
                                double maxh,
                                boolean isSelected)
  {
    BBrush highlight = isSelected? getControlHighlight() : getControlBackground();
    double[] x = new double[]{tx, tx, tx + 7, tx + tw, tx + tw};
    double[] y = new double[]{maxh, ty + th - 7, ty + th, ty + th, maxh};
    int numPoints = 5;

    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if (isSelected)
    {
      g.setBrush(getControlBackground());
    }
    else
    {
      g.setBrush(getControlAuxiliary());
    }
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    //highlight
    g.setBrush(highlight);
    // Highlight goes inside the left side only; shadow goes inside the bottom and right side.
    g.strokeLine(x[0] + 1D, y[0], x[1] + 1D, y[1]);


    g.setBrush(getControlShadow());
    g.strokeLine(x[2], y[2] - 1D,  x[3] - 1D, y[3] - 1D);
    g.strokeLine(x[3] - 1D, y[3] - 1D, x[4] - 1D, y[4]);

    //make selected tab look like part of content pane
    if (isSelected && ty <= maxh)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0] + 2D, y[0] - 1D, x[4] - 1D, y[4] - 1D);
      g.strokeLine(x[0] + 2D, y[0] - 2D, x[4] - 1D, y[4] - 2D);

      //highlight
      g.setBrush(getControlHighlight());
      g.strokeLine(x[0] + 1D, y[0], x[0] + 1D, y[0] - 2D);

      //shadow
      g.setBrush(getControlShadow());
      g.strokeLine(x[4] - 1D, y[4], x[4] - 1D, y[4] - 2D);
    }
  }


  private static double thetaTop   = 0D;
  private static double thetaLeft  = Math.PI * 1.5;
  private static double thetaRight = Math.PI / 2D;
  private static double thetaBottom = Math.PI;

  /**
   * Two pixels match the full border: the outline plus one bevel line.
   */
  private static BInsets contentInsetsFull = BInsets.make(2, 2, 2, 2);
  private static BInsets tabInsets = BInsets.make(5, 5, 5, 5);

  /**
   * Read against getContentInsets (top, right, bottom, left), each value puts its 8 pixels only on
   * the side facing the tabs for its placement.
   */
  private static BInsets contentInsetsTop    = BInsets.make(8D, 0D, 0D, 0D);
  private static BInsets contentInsetsLeft   = BInsets.make(0D, 0D, 0D, 8D);
  private static BInsets contentInsetsRight  = BInsets.make(0D, 8D, 0D, 0D);
  private static BInsets contentInsetsBottom = BInsets.make(0D, 0D, 8D, 0D);
}
