/*
 * Paints tabbed panes as bevelled five-point tab shapes joined to a border around the content
 * area. Brushes come from the NSS under the tabbed-pane selector, with selected tabs reading
 * entries prefixed by ".selected". The public paintTabBackground turns the label bounds into tab
 * bounds and works out how far the tab's open base should reach toward the content. It then hands
 * off to the protected overload, which picks one per-side painter and adds a focus rectangle. The
 * content border and each tab's base edge share the same inset arithmetic, which lets a selected
 * tab blend into the content area.
 */
package com.tridium.ui.theme.custom;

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

/**
 * CustomTabbedPaneTheme is the look and feel for tabbed panes. Tab colors
 * are selected from the NSS depending on whether the tab is selected.
 *
 */
public class CustomTabbedPaneTheme extends CustomWidgetTheme implements TabbedPaneTheme {

////////////////////////////////////////////////////////////////
// NSS
////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "pane tabbed-pane"; }

  private final BBrush selectedBrush(boolean isSelected, String tag)
  {
    // With isSelected, the tag "shadow" becomes ".selected shadow", so selected and unselected
    // tabs can be styled separately in the NSS.
    return (BBrush)select(isSelected?".selected "+tag:tag);
  }

  private final BBrush getShadow(boolean isSelected)
  {
    return selectedBrush(isSelected, "shadow");
  }

  private final BBrush getHighlight(boolean isSelected)
  {
    return selectedBrush(isSelected, "highlight");
  }

  private final BBrush getOutline(boolean isSelected)
  {
    return selectedBrush(isSelected, "outline");
  }

  private final BBrush getBackground(boolean isSelected)
  {
    return selectedBrush(isSelected, "background-color");
  }

////////////////////////////////////////////////////////////////
// Configuration
////////////////////////////////////////////////////////////////

  public BInsets getTabInsets(BAlign tabPlacement) {
    // Every tab uses the same 5 px inset set, whatever the placement.
    return tabInsets;
  }

  // tab placement ordinals: 0 top, 1 left, 2 bottom, 3 right
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder) {
    // A full border uses 2 px on every side. Otherwise one of four fixed 8 px sets is picked by
    // placement, and any other ordinal yields null.
    if (fullBorder) return contentInsetsFull;
    switch (tabPlacement.getOrdinal()) {
      case BAlign.TOP:
        return contentInsetsTop;
      case BAlign.LEFT:
        return contentInsetsLeft;
      case BAlign.BOTTOM:
        return contentInsetsBottom;
      case BAlign.RIGHT:
        return contentInsetsRight;
    }
    return null;
  }


////////////////////////////////////////////////////////////////
// Paint Methods
////////////////////////////////////////////////////////////////

  public void paintContentBackground(Graphics g, BTabbedPane p, BAlign tabPlacement, BWidget content, boolean fullBorder)
  {
    // Grows the content bounds by the insets to get the rectangle the border is drawn around. The
    // tab painters use the same rectangle's edge as their base.
    BInsets ci = getContentInsets(tabPlacement, fullBorder);

    double cx = content.getX() - ci.left;
    double cy = content.getY() - ci.top;
    double cw = content.getWidth() + ci.left + ci.right;
    double ch = content.getHeight() + ci.top + ci.bottom;

    BBrush outline = getControlForeground(p);
    BBrush highlight = getControlHighlight(p);
    BBrush shadow = getControlShadow(p);

    // The full border is an outline plus a one-pixel bevel inside it, with highlight on the top
    // and left and shadow on the right and bottom.
    if(fullBorder)
    {
      g.setBrush(outline);
      g.strokeRect(cx, cy, cw-1, ch-1);
      g.setBrush(highlight);
      g.strokeLine(cx+1, cy+1, cx+cw-3, cy+1);
      g.strokeLine(cx+1, cy+1, cx+1, cy+ch-3);
      g.setBrush(shadow);
      g.strokeLine(cx+cw-2, cy+1, cx+cw-2, cy+ch-2);
      g.strokeLine(cx+cw-2, cy+ch-2, cx+1, cy+ch-2);
    }
    else
    {
      // Without a full border, only the edge facing the tabs is drawn. It is an outline line with
      // a highlight (top, left) or shadow (right, bottom) line one pixel further in.
      switch (tabPlacement.getOrdinal())
      {
        case BAlign.TOP:
          g.setBrush(outline);
          g.strokeLine(cx, cy, cx+cw, cy);
          g.setBrush(highlight);
          g.strokeLine(cx, cy+1, cx+cw, cy+1);
          break;

        case BAlign.LEFT:
          g.setBrush(outline);
          g.strokeLine(cx, cy, cx, cy+ch-1);
          g.setBrush(highlight);
          g.strokeLine(cx+1, cy, cx+1, cy+ch-1);
          break;

        case BAlign.RIGHT:
          g.setBrush(outline);
          g.strokeLine(cx+cw-1, cy, cx+cw-1, cy+ch-1);
          g.setBrush(shadow);
          g.strokeLine(cx+cw-2, cy, cx+cw-2, cy+ch-1);
          break;

        case BAlign.BOTTOM:
          g.setBrush(outline);
          g.strokeLine(cx, cy+ch-1, cx+cw, cy+ch-1);
          g.setBrush(shadow);
          g.strokeLine(cx, cy+ch-2, cx+cw, cy+ch-2);
          break;
      }
    }
  }

  public void paintTabBackground(Graphics g, BTabbedPane pane, BAlign tabPlacement,
                               BLabel label, boolean isSelected, BWidget content, boolean fullBorder)
  {
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);

    // Tab bounds are the label bounds grown by the tab insets. A 40x12 label at (10,5) becomes a
    // 50x22 tab at (5,0).
    double tx = label.getX() - ti.left;
    double ty = label.getY() - ti.top;
    double tw = label.getWidth() + ti.left + ti.right;
    double th = label.getHeight() + ti.top + ti.bottom;

    double maxw = tw;
    double maxh = th;

    // Trims the tab so its far edge stays at least one pixel inside the pane.
    if (tx+tw >= pane.getWidth())
    {
      tw = pane.getWidth()-tx-1;
    }

    if (ty+th >= pane.getHeight())
    {
      th = pane.getHeight()-ty-1;
    }

    // maxw or maxh becomes the coordinate of the content border edge facing the tabs, which is
    // where the tab polygon's base sits. For TOP with content at y=30 and an 8 px top inset,
    // maxh=22, the same line paintContentBackground draws along.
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

    paintTabBackground(g, pane, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }

  protected void paintTabBackground(Graphics g, BTabbedPane pane, BLabel label, BAlign tabPlacement,
                                    double tx, double ty, double tw, double th,
                                    double maxw, double maxh, boolean isSelected
                                             )
  {
    // A tab trimmed to zero or negative size by the pane bounds is skipped entirely, including its
    // focus rectangle.
    if ((tw <= 0) || (th <= 0)) return;

    switch (tabPlacement.getOrdinal())
    {
      case BAlign.TOP:
        paintTabTop(g, pane, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case BAlign.LEFT:
        paintTabLeft(g, pane, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case BAlign.BOTTOM:
        paintTabBottom(g, pane, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case BAlign.RIGHT:
        paintTabRight(g, pane, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      // Unknown placements paint nothing and also skip the focus rectangle.
      default:
        return;
    }
    // Only the selected tab of a focused pane gets a focus rectangle, one pixel larger than its
    // label.
    if (pane.hasFocus() && isSelected)
      paintFocus(g, new RectGeom(label.getX()-1, label.getY()-1, label.getWidth()+1, label.getHeight()+1));
    return;
  }

  protected void paintTabTop(Graphics g, BTabbedPane pane,
                             double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected
                            )
  {
    BBrush highlight = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush shadow = getShadow(isSelected);
    BBrush outline = getOutline(isSelected);

    // The polygon runs from the base at maxh up the left side, across a 7 px diagonal corner at
    // top-left, along the top, and down the right side back to maxh. The base is never stroked
    // with the outline.
    double[] x = {tx,        tx,         tx+7,       tx+tw,      tx+tw};
    double[] y = {maxh,   ty+7,          ty,         ty,         maxh};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    g.setBrush(background);
    g.fill(poly);

    g.setBrush(outline);

    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    g.setBrush(highlight);

    // highlight
    g.strokeLine(x[0]+1, y[0]-1, x[1]+1, y[1]);
    // The highlight lines sit one pixel inside the left, diagonal and top edges, and the shadow
    // sits one pixel inside the right edge.
    g.strokeLine(x[1]+1, y[1],   x[2], y[2]+1);
    g.strokeLine(x[2],   y[2]+1, x[3]-1, y[3]+1);


    // shadow
    g.setBrush(shadow);
    g.strokeLine(x[3]-1, y[3]+1, x[4]-1, y[4]-1);

    // erase outline on selected tab
    if (isSelected && maxh-ty <= th)
    {
      // When a selected tab reaches the content border (with ty=0, th=22 and maxh=22, 22<=22
      // holds), two background rows over the base hide the content border line beneath it. Single
      // highlight and shadow pixels then restore the bevel ends.
      g.setBrush(background);
      g.strokeLine(x[0]+2, y[0], x[4]-1, y[4]);
      g.strokeLine(x[0]+2, y[0]+1, x[4]-1, y[4]+1);

      g.setBrush(highlight);
      g.strokeLine(x[0]+1, y[0], x[0]+1, y[0]+1);

      g.setBrush(shadow);
      g.strokeLine(x[4]-1, y[4], x[4]-1, y[4]+1);
    }
  }

  protected void paintTabLeft(Graphics g, BTabbedPane pane,
                             double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected
                            )
  {
    BBrush highlight = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush shadow = getShadow(isSelected);
    BBrush outline = getOutline(isSelected);

    // Mirrors the top tab on its side. The base is at maxw on the right, and the 7 px diagonal is
    // at the bottom-left corner.
    double[] x = {maxw,       tx+7,       tx,         tx,        maxw};
    double[] y = {ty+th,      ty+th,      ty+th-7,    ty,        ty};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    g.setBrush(background);
    g.fill(poly);

    g.setBrush(outline);

    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // shadow
    g.setBrush(shadow);
    g.strokeLine(x[0]-1, y[0]-1, x[1], y[1]-1);

    // highlight
    g.setBrush(highlight);
    g.strokeLine(x[2]+1, y[2], x[3]+1, y[3]+1);

    g.strokeLine(x[3]+1, y[3]+1, x[4]-1, y[4]+1);

    // erase outline on selected tab
    if (isSelected && maxw-tx <= tw)
    {
      g.setBrush(background);
      g.strokeLine(x[0], y[0]-1, x[4], y[4]+2);
      g.strokeLine(x[0]+1, y[0]-1, x[4]+1, y[4]+2);

      g.setBrush(highlight);
      g.strokeLine(x[4], y[4]+1, x[4]+1, y[4]+1);

      g.setBrush(shadow);
      g.strokeLine(x[0], y[0]-1, x[0]+1, y[0]-1);
    }
  }

  protected void paintTabRight(Graphics g, BTabbedPane pane,
                             double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected
                            )
  {
    BBrush highlight = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush shadow = getShadow(isSelected);
    BBrush outline = getOutline(isSelected);

    // The base is at maxw on the left, and the 7 px diagonal is at the bottom-right corner. Shadow
    // follows the bottom, diagonal and right edges, with highlight only along the top.
    double[] x = {maxw,       tx+tw-7,      tx+tw,       tx+tw,      maxw};
    double[] y = {ty+th,      ty+th,        ty+th-7,     ty,         ty};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    g.setBrush(background);
    g.fill(poly);

    g.setBrush(outline);

    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // shadow
    g.setBrush(shadow);
    g.strokeLine(x[0], y[0]-1, x[1]-1, y[1]-1);
    g.strokeLine(x[1], y[1]-1, x[2]-1, y[2]);
    g.strokeLine(x[2]-1, y[2]-1, x[3]-1, y[3]+1);

    // highlight
    g.setBrush(highlight);
    g.strokeLine(x[3]-2, y[3]+1, x[4], y[4]+1);

    // erase outline on selected tab
    if (isSelected && tx <= maxw)
    {
      g.setBrush(background);
      g.strokeLine(x[0]-1, y[0]-2, x[4]-1, y[4]+1);
      g.strokeLine(x[0]-2, y[0]-2, x[4]-2, y[4]+1);

      g.setBrush(shadow);
      g.strokeLine(x[0], y[0]-1, x[0]-1, y[0]-1);

      g.setBrush(highlight);
      g.strokeLine(x[4], y[4]+1, x[4]-2, y[4]+1);
    }
  }

  protected void paintTabBottom(Graphics g, BTabbedPane pane,
                             double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected
                            )
  {
    BBrush highlight = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush shadow = getShadow(isSelected);
    BBrush outline = getOutline(isSelected);

    // The base is at maxh above the tab, and the 7 px diagonal is at the bottom-left corner.
    // Highlight is inside the left edge, with shadow along the bottom and right.
    double[] x = {tx,        tx,         tx+7,       tx+tw,      tx+tw};
    double[] y = {maxh,   ty+th-7,    ty+th,      ty+th,       maxh};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    g.setBrush(background);
    g.fill(poly);

    // outline
    g.setBrush(outline);
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // highlight
    g.setBrush(highlight);
    g.strokeLine(x[0]+1, y[0], x[1]+1, y[1]);

    // shadow
    g.setBrush(shadow);
    g.strokeLine(x[2], y[2]-1, x[3]-1, y[3]-1);
    g.strokeLine(x[3]-1, y[3]-1, x[4]-1, y[4]);

    // erase outline on selected tab
    if (isSelected && ty <= maxh)
    {
      g.setBrush(background);
      g.strokeLine(x[0]+2, y[0]-1, x[4]-1, y[4]-1);
      g.strokeLine(x[0]+2, y[0]-2, x[4]-1, y[4]-2);

      g.setBrush(highlight);
      g.strokeLine(x[0]+1, y[0], x[0]+1, y[0]-2);

      g.setBrush(shadow);
      g.strokeLine(x[4]-1, y[4], x[4]-1, y[4]-2);
    }
  }

  /**
   * Every instance shares these static inset sets, and getTabInsets and getContentInsets return
   * them directly.
   */
  private static BInsets contentInsetsFull = BInsets.make(2, 2, 2, 2);
  private static BInsets tabInsets = BInsets.make(5, 5, 5, 5);
  private static BInsets contentInsetsTop = BInsets.make(8, 0, 0, 0);
  private static BInsets contentInsetsLeft = BInsets.make(0, 0, 0, 8);
  private static BInsets contentInsetsRight = BInsets.make(0, 8, 0, 0);
  private static BInsets contentInsetsBottom = BInsets.make(0, 0, 8, 0);
}
