/*
 * Paints a menu bar and its items and supplies their insets, font, text brush and text offset,
 * with colours taken from the inherited NSS lookups keyed by the menu bar. For item states 1 and 2
 * the methods temporarily add the "selected" style class to the bar so the lookups resolve
 * selected styling. They then restore the saved class string in a finally block, so the bar's
 * classes are unchanged after each call even if a lookup throws. The constructor sets default
 * insets first and then registers NSS fallbacks for them under the "menu-bar" node.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

public class CustomMenuBarTheme extends CustomWidgetTheme implements MenuBarTheme
{
  
  String getNSSSelector()
  {
    return "menu-bar";
  }

  public BInsets getBarInsets()            { return barInsets;}
  public void setBarInsets(BInsets insets) { this.barInsets = insets;}

  public BInsets getItemInsets()             { return itemInsets; }
  public void    setItemInsets(BInsets insets) { this.itemInsets = insets; }

  public BFont getItemFont(BMenuBar menuBar)
  {
    return getTextFont(menuBar);
  }
  
  public BBrush getItemTextBrush(int state, BMenuBar menuBar)
  {
    // The class string is saved before any change so the finally block can put it back exactly;
    // otherwise "selected" would stay on the bar and affect later lookups on it.
    String oldClasses = menuBar.getStyleClasses();
    try
    {
      if (state == 2 ||
          state == 1)
      {
        StyleUtils.addStyleClass(menuBar, "selected");
      }
      return getTextBrush(menuBar);
    }
    finally
    {
      menuBar.setStyleClasses(oldClasses);  
    }
  }

  /**
   * Shared point objects are returned directly; for state 2 the item text is shifted one unit
   * right and one unit down.
   */
  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset = new Point(0, 0);
  public Point getItemTextOffset(int state)
  {
    return (state == 2) ? depressedOffset : normalOffset;
  }

  public void paintItemBackground(Graphics g, BMenuBar menuBar, RectGeom rect, int state)
  {
    // Only states 1 and 2 get an item background; any other state returns without drawing
    // anything.
    if (state != 2 &&
        state != 1)
      return;
    
    
    String oldClasses = menuBar.getStyleClasses();
    
    double x = rect.x;
    double y = rect.y;
    double w = rect.width;
    double h = rect.height;
    StyleUtils.addStyleClass(menuBar, "selected");
    try
    {
      //bg
      g.setBrush(getControlBackground(menuBar));
      // Width and height are reduced by one so the fill and the border stroke that follows stay
      // inside the item rectangle.
      g.fillRect(x, y, w-1, h-1);

      //border
      g.setBrush(getControlForeground(menuBar));
      g.strokeRect(x, y, w-1, h-1);

      //highlight
      if (state == 2)
        g.setBrush(getControlShadow(menuBar));
      else
        g.setBrush(getControlHighlight(menuBar));  

      // Top and left bevel edges sit one unit inside the border, and state 2 swaps the highlight
      // and shadow brushes to invert the bevel; for a rectangle at 0,0 sized 40 by 20 the top line
      // runs from (1,1) to (37,1).
      g.strokeLine(x+1, y+1, x+w-3, y+1);
      g.strokeLine(x+ 1, y+ 1, x+ 1, y+h-3);

      //shadow
      if (state == 2)
        g.setBrush(getControlHighlight(menuBar));
      else
        g.setBrush(getControlShadow(menuBar));  

      // Right and bottom bevel edges sit at w-2 and h-2, so x=38 and y=18 for a 40 by 20
      // rectangle.
      g.strokeLine(x+w-2, y+1, x+w-2, y+h-2);
      g.strokeLine(x+1, y+h-2, x+w-2, y+h-2);
    }
    finally
    {
      menuBar.setStyleClasses(oldClasses);  
    }

  }
  
  public void paintBackground(Graphics g, BMenuBar menuBar)
  {
    double w = menuBar.getWidth();
    double h = menuBar.getHeight();
    g.setBrush(getControlBackground(menuBar));
    g.fillRect(0, 0, w - 1, h - 1);
  }

  private final void initDefaults()
  {
    // Defaults are set before the constructor registers its NSS fallbacks for the same two fields.
    itemInsets = BInsets.make(2, 7, 2, 7);
    barInsets = BInsets.make(1, 1, 1, 1);
  }
  
  @SuppressWarnings("unchecked")
  public CustomMenuBarTheme()
  {
    initDefaults();
    
    
    NSS nss = getNSS();

    NSS nssBar = nss.selectNode("menu-bar");
    // Each call links a property name of this class to a key under the "menu-bar" node, with a
    // text value used when the sheet has no entry.
    regFallbackValue(nssBar, "itemInsets", "item-padding", "2 7");
    regFallbackValue(nssBar, "barInsets", "bar-padding", "1");
  }

  private BInsets itemInsets;
  private BInsets barInsets;

}
