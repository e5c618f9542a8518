package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TreeTableTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * The custom theme implementation of TreeTableTheme.
 *
 * @see com.tridium.ui.theme.custom
 */
public class CustomTreeTableTheme extends CustomTableTheme
                                  implements TreeTableTheme
{
  String getNSSSelector()
  {
    return "table tree-table";
  }

  /**
   * Shares the grid brush, while paintGroupBackground fills with the control background.
   */
  public BBrush getGroupBackground()
  {
    return getGridBrush();
  }

  public BBrush getConnectingBrush()
  {
    return connectingBrush;
  }

  public void setConnectingBrush(BBrush b)
  {
    connectingBrush = b;
  }
  private BBrush connectingBrush;

  public BBrush getExpanderBrush()
  {
    return expanderBrush;
  }

  public void setExpanderBrush(BBrush b)
  {
    expanderBrush = b;
  }
  private BBrush expanderBrush;

  public double getIndent(int level)
  {
    // Level 0 gives 3. With indent 23 (from the 17-pixel default width), level 2 gives 3 + 46 =
    // 49.
    return 3 + (indent * level);
  }

  public double getExpanderHeight()
  {
    return expanderHeight;
  }

  public void setExpanderHeight(double eh)
  {
    expanderHeight = eh;
  }
  private double expanderHeight;

  public double getExpanderWidth()
  {
    return expanderWidth;
  }

  public void setExpanderWidth(double ew)
  {
    expanderWidth = ew;
  }
  private double expanderWidth;


  // ============================
  // Rendering
  // ============================

  /**
   * Paints an expander box with its top left corner at the x,y
   * coordinates, with a "-" or "+" sign inside depending on the
   * expander state.  If the node is selected, the box and sign are
   * drawn using <code>getSelectionForeground()</code>.
   *
   * @param g Graphics object to paint on
   * @param x Left edge of the expander
   * @param y Top edge of the expander
   * @param selection Whether the node is selected
   * @param expander Expander state: 0 draws no sign, 1 draws "+",
   *                 other values draw "-"
   * @param drawGrid Whether the box is drawn with the expander brush
   *                 rather than the connecting brush
   */
  public void paintExpander(Graphics g, double x, double y,
                            boolean selection, int expander,
                            boolean drawGrid)
  {
    // Saved and restored at the end so the caller's brush is unchanged.
    BBrush origBrush = g.getBrush();

    // Selection overrides both the expander and the connecting brush.
    if(selection)
      g.setBrush(getSelectionForeground());
    else if(drawGrid)
      g.setBrush(expanderBrush);
    else
      g.setBrush(connectingBrush);

    // Draw box "inside" the bounds passed in.
    g.strokeLine(x, y, x+expanderWidth-1, y);
    // Edges run to width-1, so a 9-pixel box spans x to x+8.
    g.strokeLine(x, y, x, y+expanderHeight-1);
    g.strokeLine(x+expanderWidth-1, y, x+expanderWidth-1, y+expanderHeight-1);
    g.strokeLine(x, y+expanderHeight-1, x+expanderWidth-1, y+expanderHeight-1);

    if(selection)
      g.setBrush(getSelectionForeground());
    else
      g.setBrush(expanderBrush);

    // Draw the horizontal line in -/+
    if(expander != 0)
      g.strokeLine(x+2, y+4, x+6, y+4);

    // Draw the vertical line in +
    if(expander == 1)
      g.strokeLine(x+4, y+2, x+4, y+6);

    g.setBrush(origBrush);
  }

  public void paintGroupBackground(Graphics g, RectGeom rc)
  {
    g.setBrush(getControlBackground());
    g.fillRect(rc.x, rc.y, rc.width, rc.height);
  }

  private final void initDefaults()
  {
    expanderBrush = BColor.black.toBrush();
    connectingBrush = BColor.make(192, 192, 192).toBrush();

    expanderWidth = 17;
    expanderHeight = 17;

    // Computed once, here, from the default width; setExpanderWidth and the fallback width of 9 do
    // not change it (17 + 6 = 23).
    indent = expanderWidth + 6;
  }

  private double indent;

  public CustomTreeTableTheme()
  {
    // Defaults are set before the fallbacks are registered, so the registered NSS values come
    // after them.
    initDefaults();

    /* Register fallback values, used when the NSS theme does not
     * style the tree table.
     */
    NSS nss = getNSS();
    NSS n = nss.selectNode("table tree-table");
    NSS exp = n.selectNode("expander");
    // The expander's color, width and height fallbacks are read from the "expander" child node;
    // connector-color is read from the tree-table node itself.
    regFallbackValue(exp, "expanderBrush", "color", "#000");
    regFallbackValue(exp, "expanderWidth", "width", "9");
    regFallbackValue(exp, "expanderHeight", "height", "9");
    regFallbackValue(n, "connectingBrush", "connector-color", "#ccc");
  }
}
