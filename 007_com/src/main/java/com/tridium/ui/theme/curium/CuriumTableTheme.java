/*
 * Supplies table styling: header and cell fonts and text brushes, row height, grid and banding
 * brushes, and painting for the table background, bevelled header cells and a small triangular
 * sort arrow. Style classes on the styled item switch in alternates. The category-browser class
 * gets its own band brush, and the cell-table class gets its own selection colours. Otherwise the
 * shared or inherited values are used.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TableTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.util.UiLexicon;

public class CuriumTableTheme
  extends  CuriumWidgetTheme
  implements TableTheme
{

  ///////////////////////////////////////////////////////////////////////////
  // TableTheme
  ///////////////////////////////////////////////////////////////////////////

  public BFont getHeaderFont()
  {
    return boldText;
  }

  public BBrush getHeaderTextBrush()
  {
    return controlForeground;
  }

  public double getCellHeight()
  {
    return cellHeight;
  }

  public BFont getCellFont()
  {
    return plainText;
  }

  public BFont getCellFont(IStylable widget) { return getCellFont(); }

  public BBrush getCellTextBrush()
  {
    return getTextBrush();
  }

  ///////////////////////////////////////////////////////////////////////////
  // PainTableTheme
  ///////////////////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }

  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    double x = 0.0D;
    double y = 0.0D;
    double w = header.width;
    double h = header.height;

    // A null background falls back to the control background.
    if (bg != null)
    {
      g.setBrush(bg);
    }
    else
    {
      g.setBrush(getControlBackground());
    }
    g.fillRect(x, y, w, h);

    // border
    g.setBrush(getControlHighlight());
    // Highlight one pixel inside the top and left, shadow on the right and bottom, then a dark
    // outline around the whole cell; h - 1 keeps the bottom outline inside the header.
    g.strokeLine(x + 1D, y + 1D, x + w - 2, y + 1D);
    g.strokeLine(x + 1D, y + 1D, x + 1D, y + h - 2);

    g.setBrush(getControlShadow());
    g.strokeLine(x + w - 1D, y + 1D, x + w - 1D, y + h - 1D);
    g.strokeLine(x + 1D, y + h - 2, x + w - 1D, y + h - 2);

    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w, h - 1D);
  }

  public double getSortIconWidth()
  {
    return 8D;
  }

  /**
   * Draws c+1 = 4 rows, each spanning mid-i to mid+i, so the triangle widens by one pixel per side
   * per row, centred 8 pixels from the header's right edge. Ascending puts the point on top,
   * descending flips it; e.g. a header 20 high gives tip=(20-3)/2=8.5 and rows from y 8.5 to 11.5.
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    int c = 3;
    double mid = header.width - 8.0D;
    double tip = (header.height - c) / 2;
    g.setBrush(getControlShadow());
    for (int i = 0; i <= c; ++i)
    {
      if (ascending)
      {
        g.strokeLine(mid - i, tip + i, mid + i, tip + i);
      }
      else
      {
        g.strokeLine(mid - i, tip + c - i, mid + i, tip + c - i);
      }
    }
  }

  public BBrush getGridBrush()
  {
    return gridBrush;
  }

  public BBrush getGridBrush(IStylable widget)
  {
    return gridBrush;
  }

  public BBrush getBandBrush()
  {
    return bandBrush;
  }

  public BBrush getBandBrush(IStylable widget)
  {
    // Only items with the category-browser style class get the alternate band colour.
    if (StyleUtils.hasStyle(widget, CATEGORY_BROWSER_CLASS)) return categoryBrowserBandBrush;
    return bandBrush;
  }

  ///////////////////////////////////////////////////////////////////////////
  // ITextTheme - Styled Overrides
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public BBrush getSelectionForeground(IStylable item)
  {
    // In cell tables the selected text keeps the normal text colour, drawn on the light selection
    // background below.
    if (StyleUtils.hasStyle(item, CELL_TABLE_CLASS)) return getTextBrush();
    return super.getSelectionForeground(item);
  }

  @Override
  public BBrush getSelectionBackground(IStylable item)
  {
    if (StyleUtils.hasStyle(item, CELL_TABLE_CLASS)) return cellTableSelectionBackground;
    return super.getSelectionBackground(item);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  static BBrush gridBrush = BColor.make(0xCCCCCC).toBrush();
  static BBrush bandBrush = BColor.make(220, 220, 220).toBrush();
  static BBrush categoryBrowserBandBrush = BColor.make(255, 255, 187).toBrush();

  static BBrush cellTableSelectionBackground = BColor.make(192, 192, 255).toBrush();

  static double cellHeight;
  /**
   * The row height comes from the bajaui lexicon key when present, or else from the plain font
   * height plus 3; Double.parseDouble throws on a non-numeric entry, which fails class
   * initialization.
   */
  static
  {
    UiLexicon lex = UiLexicon.bajaui;
    if (lex.get("curium.table.cellheight") != null)
      cellHeight = Double.parseDouble(lex.get("curium.table.cellheight"));
    else
      cellHeight = plainText.getHeight() + 3;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Local Fields
  ///////////////////////////////////////////////////////////////////////////

  private static final String CATEGORY_BROWSER_CLASS = "category-browser";
  private static final String CELL_TABLE_CLASS = "cell-table";
}
