package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToolBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

/**
 * CustomToolBarTheme is a custom implementation of the ToolBarTheme
 * interface specially styled for NSS theme modules.
 *
 * @see com.tridium.ui.theme.custom
 */
public class CustomToolBarTheme extends CustomWidgetTheme
                                implements ToolBarTheme
{
  /**
   * Same string as the node selected in the constructor; change both together.
   */
  String getNSSSelector()
  {
    return "toolbar";
  }

  /**
   * @return The insets between the edges of the toolbar and any
   *         content
   */
  public BInsets getInsets()
  {
    return insets;
  }

  /**
   * @param insets The insets between the edges of the toolbar and any
   *               content
   */
  public void setInsets(BInsets insets)
  {
    this.insets = insets;
  }
  private BInsets insets;

  /**
   * @return The gap (in pixels) between consecutive 'tracks'
   */
  public double getGap()
  {
    return gap;
  }

  /**
   * @param gap The gap (in pixels) between consecutive 'tracks'
   */
  public void setGap(double gap)
  {
    this.gap = gap;
  }
  private double gap;

  public double getScrollSpeed()
  {
    return scrollSpeed;
  }

  public void setScrollSpeed(double scrollSpeed)
  {
    this.scrollSpeed = scrollSpeed;
  }
  private double scrollSpeed;

  /**
   * Paints the background for the toolbar.
   */
  public void paintBackground(Graphics g, BToolBar toolBar)
  {
    // intentionally paints nothing
  }

  public CustomToolBarTheme()
  {
    /* Register fallback values, used when the NSS theme does not
     * style the toolbar.
     */
    NSS nss = getNSS();
    NSS n = nss.selectNode("toolbar");
    // Fallbacks when the NSS does not style the toolbar: padding 1, gap 2 pixels and scroll-speed
    // 35.
    regFallbackValue(n, "insets", "padding", "1");
    regFallbackValue(n, "gap", "gap", "2");
    regFallbackValue(n, "scrollSpeed", "scroll-speed", "35");
  }
}
