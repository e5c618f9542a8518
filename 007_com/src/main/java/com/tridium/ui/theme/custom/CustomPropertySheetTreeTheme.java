/*
 * Draws tree expanders for property sheets as beveled boxes with a minus or plus sign, and reads
 * divider and header colours from the NSS sheet. The constructor registers the expander width and
 * height from the "expander" node under "tree property-sheet", and paintExpander sizes the box
 * from those values.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PropertySheetTreeTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class CustomPropertySheetTreeTheme extends CustomTreeTheme implements PropertySheetTreeTheme
{
  String getNSSSelector() 
  {
    return "tree property-sheet";
  }
  
  public void paintExpander(Graphics g,
                            BWidget propEntry,
                            double x, 
                            double y, 
                            boolean isExpandable, 
                            boolean isExpanded)
  {
    // The box is a raised bevel, with highlight on the top and left edges and shadow on the right
    // and bottom.
    double height = getExpanderHeight();
    double width = getExpanderWidth();
    
    g.setBrush(getControlHighlight(propEntry));
    g.strokeLine(x, y, x+width-1, y); 
    g.strokeLine(x, y, x, y+height-1);
    
    g.setBrush(getControlShadow(propEntry));
    g.strokeLine(x+width-1, y, x+width-1, y+height-1);
    g.strokeLine(x, y+height-1, x+width-1, y+height-1);  
    
    if (isExpandable)
    {
      g.setBrush(getExpanderBrush(propEntry));

      // Midpoints are truncated to whole units so the sign lines fall on a pixel; with width 9 at
      // x=0, midx is 4.
      double midx = x + (int)(width/2);
      double midy = y + (int)(height/2);
    
      // The horizontal bar is drawn for every expandable entry, making a minus, and the vertical
      // bar is added only when the entry is collapsed, making a plus; both stay two units inside
      // the box edges.
      g.strokeLine(x + 2, midy, x + width - 3, midy);
      if(!isExpanded)
        g.strokeLine(midx, y + 2, midx, y+ height - 3);
    }
  }  /**
   * Returns the color to paint the divider lines.
   * @param widget the tree property sheet.
   */
  public BBrush getDividerColor(IStylable widget)
  {
    return (BBrush)select(widget, "divider color");
  }

  /**
   * Returns the color to paint the header label.
   * @param widget the tree property sheet.
   */
  public BBrush getHeaderColor(IStylable widget)
  {
    return (BBrush)select(widget, "header color");
  }

  /**
   * Returns the tree property sheet's header background color.
   * @param widget the tree property sheet.
   */
  public BBrush getHeaderBackground(IStylable widget)
  {
    return (BBrush)select(widget, "header background-color");
  }

  @SuppressWarnings("unchecked")
  public CustomPropertySheetTreeTheme()
  {
    NSS nss = getNSS();
    
    NSS nssTree = nss.selectNode("tree property-sheet");
    NSS nssExpander = nssTree.selectNode("expander");
    // Unlike regFallbackValue in the other themes, these registrations give no text default.
    reg(nssExpander,"expanderWidth", "width");
    reg(nssExpander,"expanderHeight", "height");

  }  
}
