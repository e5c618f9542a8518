package com.tridium.gx.micro;

/**
 * MicroFont is a bitmap font read from a .font file: its
 * metrics, one glyph per char code, and the metrics and widths
 * of the font at 72pt for PDF output.
 */
public class MicroFont
{
  public MicroFont(String name, int style, int size)
  {
    this.name  = name;
    this.style = style;
    this.size  = size;
  }

  /**
   * A glyph is width columns by the font height rows, one byte
   * per pixel row by row, 1 where the pixel is set.
   */
  public static class Glyph
  {
    public int width;
    public byte[] buf;
  }

  public String name;
  public int style;
  public int size;

  public int leading;
  public int height;
  public int ascent;
  public int descent;
  public Glyph[] glyphs;

  public String psName;
  public int pdfLeading;
  public int pdfHeight;
  public int pdfAscent;
  public int pdfDescent;
  public byte[] pdfWidths;
}
