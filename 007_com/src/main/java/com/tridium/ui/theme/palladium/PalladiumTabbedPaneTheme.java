/*
 * Paints a tabbed pane's tabs and the border of its content area as beveled shapes, using the
 * control foreground, highlight, shadow, background and auxiliary brushes from the parent theme.
 * The public paintTabBackground builds a tab's outer box from the label bounds plus the tab insets
 * and clips it to the pane. It then works out how far the tab reaches toward the content, from the
 * content insets, and hands off to the protected overload. That overload picks one of four polygon
 * painters by placement. paintContentBackground and the tab painters both use getContentInsets, so
 * the 8-pixel gap on the tab side is the space each tab polygon reaches into.
 */
package com.tridium.ui.theme.palladium;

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
 * PalladiumTabbedPaneTheme is the theme for rendering BTabbedPane widgets.
 *
 */
public class PalladiumTabbedPaneTheme
  extends PalladiumWidgetTheme 
  implements TabbedPaneTheme
{

////////////////////////////////////////////////////////////////
//  TabbedPaneTheme  
////////////////////////////////////////////////////////////////
  
  /** 
   * Return the magin insets around a tab label depending on the 
   * orientation of the label
   * */
  public BInsets getTabInsets(BAlign tabPlacement) { 
    // The same 5-pixel insets are returned on every side for every placement, so tabPlacement has
    // no effect on the result.
    return tabInsets; 
  }

  /** 
   * Return the margin insets around the content widget inside the 
   * BTabbedPane.  This takes into account the tab placement so that
   * the side facing the tabs gets the extra space.
   * 
   * If fullBorder is set, the insets for a full border around the
   * content are returned instead.
   */
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder) {
    // Full-border mode ignores placement and returns 2 pixels per side, which matches the
    // two-pixel frame drawn in paintContentBackground.
    if (fullBorder) return contentInsetsFull;    
    // ordinals: 0 = top, 1 = left, 2 = bottom, 3 = right
    switch (tabPlacement.getOrdinal()) {
      case BAlign.TOP: return contentInsetsTop;
      case BAlign.LEFT: return contentInsetsLeft;
      case BAlign.RIGHT: return contentInsetsRight;
      case BAlign.BOTTOM: return contentInsetsBottom;
      // An unmatched ordinal yields null, and callers such as paintContentBackground then throw
      // NullPointerException when they read the insets.
      default: return null;
    }
  }

  /** 
   * Paint the border around the content pane, either a full border
   * or a single edge on the side facing the tabs.
   */
  public void paintContentBackground(Graphics g, BTabbedPane tabbedPane, 
    BAlign tabPlacement, BWidget content, boolean fullBorder)
  {
    // The content bounds are grown by the insets so the border surrounds the gap; for example, TOP
    // placement with content at y=30 and height 50 gives cy=22 and ch=58.
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    double cx = content.getX() - ci.left;
    double cy = content.getY() - ci.top;
    double cw = content.getWidth() + ci.left + ci.right;
    double ch = content.getHeight() + ci.top + ci.bottom;
    
    // full border needed
    if (fullBorder)
    {
      g.setBrush(getControlForeground());
      // The frame is stroked one pixel short in width and height so its right and bottom edges
      // stay inside the box. The highlight (top/left) and shadow (right/bottom) lines one pixel in
      // give a raised bevel.
      g.strokeRect(cx, cy, cw-1, ch-1);
      g.setBrush(getControlHighlight());
      g.strokeLine(cx+1, cy+1, cx+cw-3, cy+1);
      g.strokeLine(cx+1, cy+1, cx+1, cy+ch-3);
      g.setBrush(getControlShadow());
      g.strokeLine(cx+cw-2, cy+1, cx+cw-2, cy+ch-2);
      g.strokeLine(cx+cw-2, cy+ch-2, cx+1, cy+ch-2);
    }

    // simple border 1 border
    else
    {
      switch(tabPlacement.getOrdinal())
      {
        // Only the edge facing the tabs is drawn: a dark line on the outer row plus a highlight or
        // shadow line one pixel inward. This edge sits where the tab polygons end, so a selected
        // tab can erase it.
        case BAlign.TOP:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx+cw, cy);
          g.setBrush(getControlHighlight());
          g.strokeLine(cx, cy+1, cx+cw, cy+1);
          break;
        case BAlign.LEFT:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx, cy+ch-1);
          g.setBrush(getControlHighlight());
          g.strokeLine(cx+1, cy, cx+1, cy+ch-1);
          break;
        case BAlign.RIGHT:
          g.setBrush(getControlForeground());
          g.strokeLine(cx+cw-1, cy, cx+cw-1, cy+ch-1);
          g.setBrush(getControlShadow());
          g.strokeLine(cx+cw-2, cy, cx+cw-2, cy+ch-1);
          break;
        case BAlign.BOTTOM:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy+ch-1, cx+cw, cy+ch-1);
          g.setBrush(getControlShadow());
          g.strokeLine(cx, cy+ch-2, cx+cw, cy+ch-2);
          break;
      }
    }
  }

  /**
   * Paints a tab's background and border depending on the selected
   * state and fullBorder flag.
   */
  public void paintTabBackground(Graphics g, BTabbedPane tabbedPane, BAlign tabPlacement,
                                 BLabel label, boolean isSelected, BWidget content, boolean fullBorder)
  {
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    
    // bounds of tab (outter)
    double tx = label.getX() - ti.left;
    double ty = label.getY() - ti.top;
    double tw = label.getWidth() +ti.left+ ti.right;
    double th = label.getHeight() +ti.top+ ti.bottom;
    
    // max of tab
    double maxw = tw;
    double maxh = th;
    
    // constraint tab size so we fall inside our area
    if (tx + tw >= tabbedPane.getWidth()) tw = tabbedPane.getWidth() - tx - 1;
    if (ty + th >= tabbedPane.getHeight()) th = tabbedPane.getHeight() - ty - 1;
        
    // compute the maximum size of the tab
    switch(tabPlacement.getOrdinal())
    {
      // For TOP, maxh is the y where the content's inset gap begins, which is the tab's bottom;
      // content at y=30 with a top inset of 8 gives 22. For BOTTOM and RIGHT it is the far edge of
      // the grown content box.
      case BAlign.TOP: maxh = content.getY()- ci.top; break;
      case BAlign.LEFT: maxw = content.getX()- ci.left; break;
      case BAlign.BOTTOM: maxh = content.getY() + content.getHeight() + ci.bottom; break;
      case BAlign.RIGHT: maxw = content.getX() + content.getWidth() + ci.right; break;
    }
    paintTabBackground(g, tabbedPane, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }
  
  //paintTabBackground
  protected void paintTabBackground(Graphics g, BTabbedPane tabbedPane, BLabel label, BAlign tabPlacement, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected) {
      if (tw <= 0 || th <= 0 ) return;
      switch(tabPlacement.getOrdinal()) {
        case BAlign.TOP: paintTabTop   ( g, tx, ty, tw, th, maxw, maxh, isSelected); break;
        case BAlign.LEFT: paintTabLeft  ( g, tx, ty, tw, th, maxw, maxh, isSelected); break;
        case BAlign.RIGHT: paintTabRight ( g, tx, ty, tw, th, maxw, maxh, isSelected); break;
        case BAlign.BOTTOM: paintTabBottom( g, tx, ty, tw, th, maxw, maxh, isSelected); break;
          default: return;
      }
      // The focus rectangle is drawn one pixel outside the label, and only for the selected tab
      // while the pane has focus.
      if (tabbedPane.hasFocus() && isSelected) 
      {
        paintFocus(g, new RectGeom(label.getX() - 1, label.getY() - 1, label.getWidth() + 1, label.getHeight() + 1));
      }
  }
  
  /**
   * Paint the tab background for tabs placed on top.
   */
  protected void paintTabTop(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected) {
      BBrush highlight = (isSelected ? getControlHighlight() : getControlBackground());
      // The five points run up the left edge from maxh to 7 pixels below the top, cut diagonally
      // across the upper-left corner, go along the top, and run down the right edge back to maxh.
      double[] x    = { tx, tx, tx+7, tx+tw, tx+tw };
      double[] y    = { maxh, ty+7, ty, ty, maxh };
      int numPoints = 5;
      PolygonGeom poly = new PolygonGeom(x,y,numPoints);    
      // Selected tabs are filled with the control background and the others with the auxiliary
      // brush, so the selected tab matches the content area.
      if (isSelected) g.setBrush(getControlBackground());
      else g.setBrush(getControlAuxiliary());
      g.fill(poly);
      g.setBrush(getControlForeground());

      // outline
      g.strokeLine(x[0], y[0], x[1], y[1]);
      g.strokeLine(x[1], y[1], x[2], y[2]);
      g.strokeLine(x[2], y[2], x[3], y[3]);
      g.strokeLine(x[3], y[3], x[4], y[4]);

      // small bevel inside
      g.setBrush(highlight);
      // The bevel lines follow the outline one pixel inward, with a highlight on the left, corner
      // and top and a shadow on the right.
      g.strokeLine(x[0]+1, y[0]-1, x[1]+1,     y[1]);
      g.strokeLine(x[1]+1, y[1], x[2], y[2]+1);
      g.strokeLine(x[2],   y[2]+1, x[3]-1, y[3]+1);
      g.setBrush(getControlShadow());
      g.strokeLine(x[3]-1, y[3]+1, x[4]-1, y[4]-1);

      // remove the bottom pixel
      if (isSelected && maxh - ty <= th) 
      {
        g.setBrush(getControlBackground());
        g.strokeLine(x[0]+2, y[0], x[4]-1, y[4]);
        g.strokeLine(x[0]+2, y[0]+1, x[4]-1, y[4]+1);
        g.setBrush(getControlHighlight());
        g.strokeLine(x[0]+1, y[0], x[0]+1, y[0]+1);
        g.setBrush(getControlShadow());
        g.strokeLine(x[4]-1, y[4], x[4]-1, y[4]+1);
      }
  }

  /**
   * Paint the tab background for tabs placed on the left.
   */
  protected void paintTabLeft(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected) {
    BBrush highlight = (isSelected ? getControlHighlight() : getControlBackground());
    // The polygon spans from the content edge maxw across to the left edge, with a 7-pixel
    // diagonal cut at the lower-left corner.
    double[] x = {    maxw, tx+7, tx,   tx,   maxw };        
    double[] y = { ty+th, ty+th, ty+th-7, ty, ty };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x,y,numPoints);    
    if (isSelected) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);
    g.setBrush(getControlForeground());
    
    // outline
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // small bevel inside
    g.setBrush(highlight);
    g.setBrush(getControlShadow());
    g.strokeLine(x[0]-1, y[0]-1, x[1],  y[1]-1);
    g.setBrush(highlight);
    g.strokeLine(x[2]+1, y[2],   x[3]+1, y[3]+1);
    g.strokeLine(x[3]+1, y[3]+1, x[4]-1, y[4]+1);

    // selected => remove the right pixel
    if (isSelected && maxw - tx <= tw)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0], y[0]-1, x[4], y[4]+2);
      g.strokeLine(x[0]+1, y[0]-1, x[4]+1, y[4]+2);    
      g.setBrush(getControlHighlight());
      g.strokeLine(x[4],   y[4]+1, x[4]+1, y[4]+1);
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0]-1, x[0]+1, y[0]-1);
    }
  }

  /**
   * Paint the tab background for tabs placed on the right.
   */
  protected void paintTabRight(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected) {
    BBrush highlight = (isSelected ? getControlHighlight() : getControlBackground());
    // This mirrors the left placement, with the diagonal cut at the lower-right corner and maxw as
    // the content box's right edge.
    double[] x = {     maxw,  tx+tw-7, tx+tw,     tx+tw, maxw};      
    double[] y = { ty+th,     ty+th,  ty+th-7, ty,    ty};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x,y,numPoints);    
    if (isSelected) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);
    g.setBrush(getControlForeground());
    
    // outline
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // small bevel inside
    g.setBrush(highlight);
    g.setBrush(getControlShadow());
    g.strokeLine(x[0], y[0]-1, x[1]-1, y[1]-1);
    g.strokeLine(x[1], y[1]-1, x[2]-1, y[2]);
    g.strokeLine(x[2]-1, y[2]-1, x[3]-1, y[3]+1);
    g.setBrush(highlight);
    g.strokeLine(x[3]-2, y[3]+1, x[4],   y[4]+1);

    // selected and the panel will overlap the border
    if (isSelected && tx <= maxw)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0]-1, y[0]-2, x[4]-1, y[4]+1);
      g.strokeLine(x[0]-2, y[0]-2, x[4]-2, y[4]+1);
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0]-1, x[0]-1, y[0]-1);
      g.setBrush(getControlHighlight());
      g.strokeLine(x[4],   y[4]+1, x[4]-2,   y[4]+1);
    }
  }
  
  /**
   * Paint the tab background for tabs placed on the bottom.
   */
  protected void paintTabBottom(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected) {
    BBrush highlight = (isSelected ? getControlHighlight() : getControlBackground());
    // This mirrors the top placement, with the diagonal cut at the lower-left corner and maxh as
    // the content box's bottom edge.
    double[] x = { tx,   tx,      tx+7,  tx+tw, tx+tw };
    double[] y = { maxh, ty+th-7, ty+th, ty+th, maxh };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x,y,numPoints);    
    if (isSelected) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);
    g.setBrush(getControlForeground());
    
    // outline
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // small bevel inside
    g.setBrush(highlight);
    g.strokeLine(x[0]+1, y[0], x[1]+1, y[1]);
    g.setBrush(getControlShadow());
    g.strokeLine(x[2],   y[2]-1, x[3]-1, y[3]-1);
    g.strokeLine(x[3]-1, y[3]-1, x[4]-1, y[4]);

    // selected => remove the top pixel
    if (isSelected && ty <= maxh)
    {
      g.setBrush(getControlBackground());
      g.strokeLine(x[0]+2, y[0]-1, x[4]-1, y[4]-1);
      g.strokeLine(x[0]+2, y[0]-2, x[4]-1, y[4]-2);
      g.setBrush(getControlHighlight());
      g.strokeLine(x[0]+1, y[0], x[0]+1, y[0]-2);
      g.setBrush(getControlShadow());
      g.strokeLine(x[4]-1, y[4], x[4]-1, y[4]-2);
    }
  }
  
  private static double thetaTop    = 0;
  private static double thetaLeft   = Math.PI * 1.5;
  private static double thetaRight  = Math.PI / 2;
  private static double thetaBottom = Math.PI;  
  /**
   * These insets are static, so every instance of this theme shares them.
   */
  private static BInsets contentInsetsFull = BInsets.make(2,2,2,2);
  private static BInsets tabInsets      = BInsets.make(5,5,5,5);  
  private static BInsets contentInsetsTop    = BInsets.make(8.0, 0.0, 0.0, 0.0);
  private static BInsets contentInsetsLeft   = BInsets.make(0.0, 0.0, 0.0, 8.0);
  private static BInsets contentInsetsRight  = BInsets.make(0.0, 8.0, 0.0, 0.0);
  private static BInsets contentInsetsBottom = BInsets.make(0.0, 0.0, 8.0, 0.0);
  
}
