package com.tridium.ui.theme.palladium;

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

/**
 * PalladiumTableTheme implements the theme for the table/grid controls.
 *
 */
public class PalladiumTableTheme
  extends PalladiumWidgetTheme
  implements TableTheme
{  


////////////////////////////////////////////////////////////////
//  Fonts & Text
////////////////////////////////////////////////////////////////
  
  /** Get the font used for column headers. */
  public BFont getHeaderFont()
  {
    return boldText;
  }

  /** Get the brush used for column headers. */
  public BBrush getHeaderTextBrush()
  {
    return controlForeground;
  }
  
  /**
   * The row height is fixed once, when the class loads; see the static block below.
   */
  public double getCellHeight()
  {
    return cellHeight;
  }

  /** Get the default font used to paint cells. */
  public BFont getCellFont()
  {
    return plainText;
  }

  /** 
   * Get the font used to paint the cell for a particular
   * style id.  This will not return null.
   */
  public BFont getCellFont(IStylable widget)
  {
    // The widget's style is ignored, and every widget gets the default cell font.
    return getCellFont();
  } 

  /** Get the default brush used to paint cell text. */
  public BBrush getCellTextBrush()
  {
    return getTextBrush();
  }
  
  /**
   * Paint the viewport background.
   */
  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0.0, 0.0, w.getWidth(), w.getHeight());
  }

////////////////////////////////////////////////////////////////
//  Headers
////////////////////////////////////////////////////////////////

  /**
   * Paint the background of a column header.  
   */
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    double x = 0.0;
    double y = 0.0;
    double w = header.width;
    double h = header.height;
    if (bg != null) 
      g.setBrush(bg);
    else
      g.setBrush(getControlBackground());
    // Fill first, then the bevel one pixel in, then the dark outline last so it covers the bevel
    // ends. A height of h-1 keeps the bottom stroke inside the header.
    g.fillRect(x, y, w, h);
    g.setBrush(getControlHighlight());
    g.strokeLine(x+1, y+1, x+w - 2, y+1);
    g.strokeLine(x+1, y+1, x+1,     y+h - 2);
    g.setBrush(getControlShadow());
    g.strokeLine(x+w - 1, y+1,   x+w - 1, y+h - 1);
    g.strokeLine(x+1,     y+h - 2, x+w - 1, y+h - 2);
    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w, h-1);
  }

  /**
   * Get the width of the sort icon or return 0 if not supported. 
   */
  public double getSortIconWidth()
  {
    // This matches paintSortIcon, which centres a 7-pixel-wide triangle 8 pixels from the right
    // edge.
    return 8.0;
  }

  /**
   * Paint the ascending or descending sort icon.  
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    // The triangle has c+1=4 rows, each one pixel wider on both sides than the last. It is centred
    // vertically, so a header 20 high puts its point at 8.5. The point is at the top when
    // ascending and at the bottom otherwise.
    int c = 3;
    double mid = header.width-8.0;
    double tip = (header.height-c)/2;
    g.setBrush(getControlShadow());
    for (int i=0; i<=c; ++i)
    {
      if (ascending) g.strokeLine(mid-i, tip+i, mid+i, tip+i);
      else g.strokeLine(mid-i, tip+c-i, mid+i, tip+c-i);
    }
  }
  
////////////////////////////////////////////////////////////////
//  Cells
////////////////////////////////////////////////////////////////
  
  /** Get the brush used to paint grid lines. */
  public BBrush getGridBrush()
  {
    return gridBrush;
  }
  
  /** 
   * Get the brush used to paint grid lines from 
   * a style id.  This will not return null.
   */  
  public BBrush getGridBrush(IStylable widget)
  {
    return gridBrush;
  }      
  
  /** Get the brush used to alternate between row bands. */
  public BBrush getBandBrush()
  {
    return bandBrush;
  }
  
  /** 
   * Get the brush used to alternate between row bands 
   * from a style id.
   */
  public BBrush getBandBrush(IStylable widget)
  {
    // Category browser tables get their own band colour, and every other widget gets the shared
    // band.
    if (StyleUtils.hasStyle(widget, CATEGORY_BROWSER_CLASS)) 
      return categoryBrowserBandBrush;
    else
      return bandBrush;
  }
  
  /** 
   * Get the foreground brush to use for a cell that is selected.
   */
  public BBrush getSelectionForeground(IStylable widget)
  {
    // exception for NSS custom cell tables
    if (StyleUtils.hasStyle(widget, CELL_TABLE_CLASS))
      return getTextBrush();
    
    // default
    return super.getSelectionForeground(widget);
  }

  /** 
   * Get the background brush to use for a cell that is selected.
   */
  public BBrush getSelectionBackground(IStylable widget)
  {
    // exception for NSS custom cell tables
    if (StyleUtils.hasStyle(widget, CELL_TABLE_CLASS))
      return cellTableSelectionBackground;
    
    // default
    return super.getSelectionBackground(widget);
  }
  
////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////  
  
  static BBrush gridBrush        = BColor.make(0xcccccc).toBrush();
  static BBrush bandBrush        = BColor.make(220,220,220).toBrush();
  static BBrush categoryBrowserBandBrush = BColor.make(255,255,187).toBrush();
  static BBrush cellTableSelectionBackground = BColor.make(192,192,255).toBrush();
  static double cellHeight;
  
  // custom selection style classes for NSS
  private static final String CATEGORY_BROWSER_CLASS = "category-browser";
  private static final String CELL_TABLE_CLASS       = "cell-table";  
  
  /**
   * plainText comes from the superclass, whose static setup runs before this block.
   */
  static
  {
    // cell height from the lexicon, else derived from the plainText font
    UiLexicon lex = UiLexicon.bajaui;
    if (lex.get("palladium.table.cellheight") != null)
    {
      // A non-numeric lexicon value makes parseDouble throw, which fails class initialisation.
      cellHeight = Double.parseDouble(lex.get("palladium.table.cellheight"));
    }
    else 
    {
      // Font height plus 3 pixels of padding, so a 13-pixel font gives 16.
      cellHeight = plainText.getHeight() + 3;
    }
  }
  
}
