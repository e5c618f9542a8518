/*
 * Supplies table fonts, brushes and cell height from the NSS under the table selector, and paints
 * table backgrounds, bevelled column headers and sort arrows. The constructor binds the header and
 * cell fields through reg, then settles the cell height. A height from the bajaui lexicon wins
 * over one derived from the cell font.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TableTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.util.UiLexicon;

/**
 * CustomTableTheme is the NSS driven TableTheme implementation.
 *
 */
public class CustomTableTheme extends CustomWidgetTheme implements TableTheme {


///////////////////////////////////////////////////////////////
// NSS Impl
///////////////////////////////////////////////////////////////

  String getNSSSelector() { return "table"; }

///////////////////////////////////////////////////////////////
// Accessors
///////////////////////////////////////////////////////////////

  public BFont getHeaderFont() { return headerFont; }
  /**
   * These setters replace values the constructor bound from the NSS.
   */
  public void  setHeaderFont(BFont f) { headerFont = f; }

  public BBrush getHeaderTextBrush() { return headerBrush; }
  public void   setHeaderTextBrush(BBrush b) { headerBrush = b; }

  public double getCellHeight() { return cellHeight; }
  public void   setCellHeight(double h) { cellHeight = h; }

  public BFont getCellFont()  { return cellFont; }
  public void  setCellFont(BFont f) { cellFont = f; }

  /**
   * The widget-aware variant reads the widget's text font, not the cellFont field.
   */
  public BFont getCellFont(IStylable widget) { return getTextFont(widget); }
  public BBrush getCellTextBrush() { return getTextBrush(); }

///////////////////////////////////////////////////////////////
// Background and header background
///////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getControlBackground(w));
    g.fillRect (0, 0, w.getWidth(), w.getHeight());
  }

  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    // Header colours come from the "table header" NSS node, not the table's own node.
    NSS headerNode = getNSS().selectNode("table header");

    double x = 0;
    double y = 0;
    double w = header.width;
    double h = header.height;

    // A non-null bg overrides the NSS header background.
    if (bg != null)
      g.setBrush(bg);
    else
      g.setBrush((BBrush)headerNode.select("background-color"));

    g.fillRect(x, y, w, h);

    g.setBrush((BBrush)headerNode.select("highlight"));
    // Highlight on the top and left and shadow on the bottom and right, one pixel inside, give a
    // raised bevel. The outline is drawn last with a height of h-1.
    g.strokeLine(x+1, y+1, x+w-2, y+1);
    g.strokeLine(x+1, y+1, x+1,   y+h-2);

    g.setBrush((BBrush)headerNode.select("shadow"));
    g.strokeLine(x+w-1, y+1,   x+w-1, y+h-1);
    g.strokeLine(x+1, y+h-2, x+w-1, y+h-2);

    g.setBrush((BBrush)headerNode.select("outline"));
    g.strokeRect(x, y, w, h-1);
  }

///////////////////////////////////////////////////////////////
// Sort Icon
///////////////////////////////////////////////////////////////

  public double getSortIconWidth()  { return 8; }

  /**
   * Draws a 4-row triangle whose rows span 2i+1 pixels (1, 3, 5 and 7), centred 8 px from the
   * header's right edge. For a 20 px header the rows sit at y=8.5 to 11.5. When ascending, the
   * narrow row is on top.
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    int steps = 3;

    double mid = header.width - 8;
    double tip = (header.height - steps)/2;

    g.setBrush(getControlShadow());
    for (int i=0; i<=steps; ++i)
    {
      if (ascending)
        g.strokeLine(mid-i, tip+i, mid+i, tip+i);
      else
        g.strokeLine(mid-i, tip+steps-i, mid+i, tip+steps-i);
    }
  }

  public BBrush getGridBrush()
  {
    return (BBrush)select("grid-color");
  }

  public BBrush getGridBrush(IStylable widget)
  {
    return (BBrush)select(widget, "grid-color");
  }

  public BBrush getBandBrush()
  {
    return (BBrush)select("band-color");
  }

  public BBrush getBandBrush(IStylable widget)
  {
    return (BBrush)select(widget, "band-color");
  }

// Private methods

  // init cellsize 
  private final void initCellHeight ()
  {
    UiLexicon lex = UiLexicon.bajaui;
    if (lex.get("palladium.table.cellheight") != null)
    {
      // Double.parseDouble throws NumberFormatException if the lexicon value is not numeric.
      cellHeight = Double.parseDouble(lex.get("palladium.table.cellheight"));
    }
    else
    {
      cellHeight = getPlainText().getHeight() + 3;
    }
  }

///////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////

  public CustomTableTheme()
  {
    // This runs before reg binds cellFont, so the fallback uses the plain text height. It is
    // recomputed below once the cell font is known.
    initCellHeight();

    NSS nss = getNSS();
    
    // The second argument of each reg call names a field declared at the end of the class, so
    // renaming a field means changing that string too.
    reg(nss, "headerTextBrush", "table header color");
    reg(nss, "headerFont", "table header font");
    
    reg(nss, "cellFont", "table font");

    // With no lexicon override, the height is the bound cell font's height plus 3. A 13 px font
    // gives 16.
    if (UiLexicon.bajaui.get("palladium.table.cellheight") == null)
      cellHeight = getCellFont().getHeight() + 3;    
  }

// Fields
  private BFont cellFont;
  private BFont headerFont;
  private BBrush headerBrush;
  private double cellHeight;
}
