/*
 * Paints menu items, covering the background, disabled text, submenu arrow, check mark and radio
 * mark, and holds the item insets, icon indent and accelerator font and brush. Brushes come from
 * the inherited NSS lookups, some keyed by the item and some not. The check and radio marks are
 * placed from the left inset, so they depend on the insets registered through the NSS fallback in
 * the constructor. The constructor also derives the accelerator font from the text font when the
 * sheet gives none.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuItemTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.style.IStylable;

public class CustomMenuItemTheme extends CustomWidgetTheme implements MenuItemTheme
{

  String getNSSSelector() { return "menu-item"; }

  public BInsets getInsets() { return insets; }
  public void setInsets(BInsets insets) { this.insets = insets; }

  public double getIconIndent() { return iconIndent; }
  public void setIconIndent(double iconIndent) { this.iconIndent = iconIndent; }

  public BFont getAcceleratorFont() { return acceleratorFont; }
  public void setAcceleratorFont(BFont font) { this.acceleratorFont = font; }

  public BBrush getAcceleratorBrush() { return acceleratorBrush; }
  public void setAcceleratorBrush(BBrush brush) { this.acceleratorBrush = brush; }

  public void paintDisabledText(Graphics g, IStylable widget, String text, double x, double y)
  {
    // The text is drawn twice, first in the highlight brush one unit right and down, then in the
    // shadow brush at the given position on top, which gives an engraved look.
    g.setBrush(getControlHighlight(widget));
    g.drawString(text, x+1, y+1);
    g.setBrush(getControlShadow(widget));
    g.drawString(text, x, y);
  }

  public void paintBackground(Graphics g, BMenuItem menuItem, boolean selected)
  {
    if (selected)
      g.setBrush(getSelectionBackground(menuItem));
    else
      g.setBrush(getControlBackground(menuItem));

    g.fillRect(0, 0, menuItem.getWidth(), menuItem.getHeight());
  }

  public void paintSubMenuArrow(Graphics g, BMenuItem menuItem, boolean selected)
  {
    double w = menuItem.getWidth();
    double h = menuItem.getHeight();
    // The arrow tip sits four units from the right edge at the vertical middle.
    double mid = (h/2);
    double x = w - 4;

    if (menuItem.getEnabled())
    {
      if (selected)
        g.setBrush(getSelectionForeground());
      else
        g.setBrush(getControlForeground());
    }
    else
      g.setBrush(getTextDisabled());

    // Five vertical strokes, each one unit further left and two units longer than the last, form a
    // triangle pointing right; for width 100 and height 20 they run from x=96 (10 to 10) to x=92
    // (6 to 14).
    for(int i=0;i<5;i++)
    {
      g.strokeLine(x, mid-i, x, mid+i);
      x--;
    }
  }

  public void paintCheckBox(Graphics g, BCheckBoxMenuItem menuItem, boolean selected)
  {
    // Nothing is drawn for an unselected item, and the selected parameter plays no part in the
    // result.
    if (menuItem.getSelected())
    {
      double h = menuItem.getHeight();
      // The check is placed from the middle of the left inset, so with insets.left 22 it starts at
      // x=7, and it sits two units below the vertical middle.
      double x = (insets.left/2)-4;
      double y = (h/2)+2;

      if (menuItem.getEnabled())
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // A short downward stroke and a longer upward stroke, each doubled by a parallel stroke one
      // unit over, form a thickened check.
      g.strokeLine(x, y, x+1, y+1);
      g.strokeLine(x+1, y+1, x+6, y-4);
      g.strokeLine(x+2, y+2, x+7, y-3);
      g.strokeLine(x+1, y, x+2, y+1);
      g.strokeLine(x+2, y+1, x+6, y-3);
    }
  }

  public void paintRadioBox(Graphics g, BRadioButtonMenuItem menuItem, boolean selected)
  {
    if (menuItem.getSelected())
    {
      double w = (double)4;
      double h = (double)4;
      // A 4 by 4 diamond is centred in the left inset and one unit below the middle; with left
      // inset 22 and height 20 this gives x=9 and y=9.
      double x = (insets.left/2)-(w/2);
      double y = (menuItem.getHeight()/2)-(h/2)+ 1;

      if (menuItem.getEnabled())
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // Parallel diagonal strokes, shifted by one or two units, fill the diamond.
      g.strokeLine(x, y+(h/2), x+(w/2), y);
      g.strokeLine(x+1, y+(h/2)+ 1, x+(w/2)+ 1, y+1);
      g.strokeLine(x+2, y+(h/2)+2, x+(w/2)+2, y+2);
      g.strokeLine(x+1, y+(h/2), x+(w/2), y+1);
      g.strokeLine(x+2, y+(h/2)+1, x+(w/2)+1, y+2);
    }
  }

  @SuppressWarnings("unchecked")
  public CustomMenuItemTheme()
  {
    BFont acceleratorFont;

    NSS nss = getNSS();

    NSS nssItem = nss.selectNode("menu-item");
    // Links properties of this class to keys under the "menu-item" node, with text defaults used
    // when the sheet has no entry.
    regFallbackValue(nssItem, "insets", "padding", "2 14 2 22");
    regFallbackValue(nssItem, "iconIndent", "icon-indent", "2");

    //falls back to selection-background-color when no accelerator color is set
    regFallbackSelector(nss, "acceleratorBrush",
        "menu-item accelerator color", "selection-background-color");

    // Without an accelerator font in the sheet, the text font is used one size smaller with the
    // same name and style, so size 12 gives 11.
    acceleratorFont = (BFont)nssItem.selectProperty("accelerator font");
    if (acceleratorFont == null)
    {
      BFont font = getTextFont();
      acceleratorFont = BFont.make(font.getName(), font.getSize()-1, font.getStyle());
    }
    setAcceleratorFont(acceleratorFont);
  }

  private BInsets insets;
  private BFont acceleratorFont;
  private BBrush acceleratorBrush;
  private double iconIndent;
}
