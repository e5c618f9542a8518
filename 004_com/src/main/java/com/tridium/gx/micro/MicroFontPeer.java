/*
 * Supplies font metrics and text widths from a MicroFont for a requested point size. When the
 * requested size equals the font's own size, metrics and widths come straight from the bitmap
 * values. Otherwise the PDF values are multiplied by a factor computed once in the constructor.
 */
package com.tridium.gx.micro;

import com.tridium.gx.FontPeer;

/**
 * MicroFontPeer implements FontPeer using MicroFont
 */
public class MicroFontPeer
  implements FontPeer
{

//////////////////////////////////////////////////////////////////////////
// Public
//////////////////////////////////////////////////////////////////////////

  public double getLeading() { return factor == 0 ? font.leading : font.pdfLeading * factor; }
  public double getAscent()  { return factor == 0 ? font.ascent  : font.pdfAscent  * factor; }
  public double getDescent() { return factor == 0 ? font.descent: font.pdfDescent * factor; }
  public double getHeight()  { return factor == 0 ? font.height  : font.pdfHeight  * factor; }

  public double getMaxAscent()  { return getAscent();  }
  public double getMaxDescent() { return getDescent(); }

  public double width(int ch)
  {
    // Codes outside the glyph table measure as 'W', so this fallback needs the table to hold at
    // least 'W'+1 entries.
    if (ch < 0 || ch >= font.glyphs.length) ch = 'W';
    return factor == 0 ? font.glyphs[ch].width : font.pdfWidths[ch] * factor;
  }

  public double width(String str)
  {
    return width(str.toCharArray(), 0, str.length());
  }

  public double width(char[] data, int off, int len)
  {
    double width = 0;
    for(int i=0; i<len; i++)
      width += width(data[i+off]);
    return width;
  }

  public String getName()                      { return font.name; }
  public String getPostScriptName()            { return font.psName; }
  public double getSize()                      { return factor == 0 ? font.size : targetSize; }
  public int    getPdfLeading()                { return font.pdfLeading; }
  public int    getPdfHeight()                 { return font.pdfHeight; }
  public int    getPdfAscent()                 { return font.pdfAscent; }
  public int    getPdfDescent()                { return font.pdfDescent; }
  public byte[] getPdfWidths()                 { return font.pdfWidths; }

  public MicroFont font;
  double targetSize;
  double factor;

  public MicroFontPeer(MicroFont font, double targetSize)
  {
    this.font = font;
    this.targetSize = targetSize;
    // Zero marks an exact size match. For example, a 16pt font asked for at 12pt gives a factor of
    // 12/72 ≈ 0.167, so a PDF ascent of 36 scales to 6.0.
    this.factor = (font.size == targetSize) ? 0 : (targetSize / 72.0);
  }

}
