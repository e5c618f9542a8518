/*
 * Supplies separator sizes and draws the separator as a pair of lines, one dark and one light,
 * which gives an etched look. The fixed width depends on the separator's parent: menus, toolbars
 * and all other parents each have their own value. Each of the three widths is registered from its
 * own key under the "separator" node, with fallback text "8", "8" and "2".
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SeparatorTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

/**
 * <code>CustomSeparatorTheme</code> standard implementation of
 * platform neutral separator theme.
 *
 */
public class  CustomSeparatorTheme
  extends CustomWidgetTheme
  implements SeparatorTheme
{
/////////////////////////////////////////////////////////////////
// CustomSeparatorTheme
/////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "separator"; }

  public double getMenuFixedWidth() { return menuFixedWidth; }
  public void setMenuFixedWidth(double mfw) { menuFixedWidth=mfw; }

  public double getToolbarFixedWidth() { return toolbarFixedWidth; }
  public void setToolbarFixedWidth(double tfw) { toolbarFixedWidth=tfw; }

  public double getDefaultFixedWidth() { return defaultFixedWidth; }
  public void setDefaultFixedWidth(double dfw) { defaultFixedWidth=dfw; }

  /**
   * The parent type picks the width, checked in order: a BMenu parent gives menuFixedWidth, a
   * BToolBar parent gives toolbarFixedWidth, and anything else, including a parent of neither
   * type, gives defaultFixedWidth.
   */
  public double getFixedWidth(BSeparator sep) {
    if (sep.getParent() instanceof BMenu) return menuFixedWidth;
    if (sep.getParent() instanceof BToolBar) return toolbarFixedWidth;
    return defaultFixedWidth;
  }

  public void paintSeparator(Graphics g, BSeparator sep)
  {
    double w = sep.getWidth();
    double h = sep.getHeight();
    // Both lines sit just before the midpoint. For a horizontal separator with h=8, y=3, so the
    // shadow goes on row 3 and the highlight on row 4. For a vertical one with w=2, x=0, so the
    // lines go on columns 0 and 1.
    double x = w/2 - 1;
    double y = h/2 - 1;
    // Horizontal lines run the full width; for any other orientation the lines run vertically over
    // the full height.
    if (sep.getOrientation() == BOrientation.horizontal) // paint horizontal lines
    {
      g.setBrush(getControlShadow(sep));
      g.strokeLine(0, y, w, y);
      g.setBrush(getControlHighlight(sep));
      g.strokeLine(0, y+1, w, y+1);
    }
    else // paint vertical lines
    {
      g.setBrush(getControlShadow(sep));
      g.strokeLine(x, 0, x, h);
      g.setBrush(getControlHighlight(sep));
      g.strokeLine(x+1, 0, x+1, h);
    }
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private double menuFixedWidth;
  private double toolbarFixedWidth;
  private double defaultFixedWidth;

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  {
    NSS nss = getNSS();
    NSS separator = nss.selectNode("separator");
    // Menus and toolbars fall back to 8; every other parent falls back to 2.
    regFallbackValue(separator, "menuFixedWidth",    "width-menu",    "8");
    regFallbackValue(separator, "toolbarFixedWidth", "width-toolbar", "8");
    regFallbackValue(separator, "defaultFixedWidth", "width",         "2");
  }
}
