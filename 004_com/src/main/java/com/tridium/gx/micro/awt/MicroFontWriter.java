/*
 * Generates gzip-compressed bitmap font files. For each listed font it opens a file named after
 * the font's style, size and name, then writes three sections: a metrics header, a
 * one-byte-per-pixel bitmap of each glyph, and the PostScript name, metrics and character widths
 * of a 72pt copy of the font. The three sections share one FontInfo and append to its stream in a
 * fixed order, so a reader must consume header, glyphs and pdf data in that sequence. The default
 * fonts cover 256 characters, while the second set covers as many characters as each font reports
 * glyphs.
 */
package com.tridium.gx.micro.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.baja.sys.Sys;

public class MicroFontWriter
{
  public void run()
  {
    System.out.println("------------------------");
    System.out.println("  MicroFontWriter 3000  ");
    System.out.println("------------------------");

    // Default fonts use the fixed 256-character range; the second call switches header, glyphs and
    // pdf alike to each font's reported glyph total.
    generateFontFiles(defaultFonts, false);
    generateFontFiles(asianFonts, true);
  }

  ////////////
  /// Font File Gen
  ///////////

  private void generateFontFiles(Font[] fonts, boolean reverseCharLookup)
  {
    for(int i=0; i<fonts.length; ++i)
    {
      // A failure on one font is printed with its stack trace and the loop continues with the next
      // font.
      try
      {
        System.out.println("[" + toStr(fonts[i]) + "]");
        System.out.println(" family: " + fonts[i].getFamily());

        FontInfo info = makeFontInfo(fonts[i]);
        // All three writers append to the same stream, so this call order is the file layout.
        header(info, reverseCharLookup);
        glyphs(info, reverseCharLookup);
        pdf(info, reverseCharLookup);
        
        info.out.flush();
        info.out.close();
      }
      catch(Exception e)
      {
        System.out.println(" ### FAILED: " + toStr(fonts[i])  + " ####");
        e.printStackTrace();
      }
    }
  }

  private FontInfo makeFontInfo(Font font) throws Exception
  {
    FontInfo info = new FontInfo();
    info.name = toStr(font);
    info.font = font;
    info.fm = Toolkit.getDefaultToolkit().getFontMetrics(info.font);
    // For example, bold 16pt Arial is written to "bold 16pt Arial.font" inside dir.
    String path = new File(dir, info.name + ".font").getPath();
    info.out = new OutStream(this, new GZIPOutputStream(new FileOutputStream(path)));
    return info;
  }

  private void header(FontInfo info, boolean reverseCharLookup) throws Exception
  {
    int gc = 256;
    if (reverseCharLookup) 
    { 
      gc = info.font.getNumGlyphs();
    }
    int ver = 1;
    int fl  = info.fm.getLeading();
    int fh  = info.fm.getHeight(); 
    int fa  = info.fm.getAscent();  
    int fd  = info.fm.getDescent();
    
    if (verbose)
    {
      System.out.println("  - glyphs:  " + gc);
      System.out.println("  - ver:     " + ver);
      System.out.println("  - leading: " + fl);
      System.out.println("  - height:  " + fh);
      System.out.println("  - ascent:  " + fa);
      System.out.println("  - descent: " + fd);
    }
    
    // Layout is a two-byte big-endian glyph count, then one byte each for version 1, leading,
    // height, ascent and descent; u1 keeps only the low 8 bits, so a metric above 255 wraps.
    info.out.u2(gc);
    info.out.u1(ver);
    info.out.u1(fl);
    info.out.u1(fh);
    info.out.u1(fa);  
    info.out.u1(fd);
  }

  private void glyphs(FontInfo info, boolean reverseCharLookup) throws Exception
  {
    BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    try
    {
      int gc = 256;
      if (reverseCharLookup) 
      { 
        gc = info.font.getNumGlyphs();
      }

      // Character codes double as glyph indexes, so glyph n in the file is the bitmap for char n.
      for(char i=0; i<gc; ++i)
      {
        String s = "" + i;
        int w = info.fm.stringWidth(s);
        int h = info.fm.getHeight();

        g.setColor(Color.BLACK);
        // Clearing the canvas to opaque black before each draw keeps the previous glyph from
        // showing through in this one.
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.WHITE);
        g.setFont(info.font);
        // Drawing at the ascent places the baseline so the glyph's top starts at row 0 of the
        // grabbed area.
        g.drawString(s, 0, info.fm.getAscent());

        // stringWidth may come back negative for some fonts;
        // use its magnitude
        if (w < 0) w *= -1;
        
        // Only the top-left w by h region of the 100x100 canvas is grabbed.
        int[] pixels = getPixels(img, w, h);
        int len = pixels.length;      
        if (len > 0xffff)
        {
          // the glyph buffer length must fit in the u2 prefix
          System.out.println("glyph buf len too big: " + len + "; w,h=" + w + "," + h);
          throw new RuntimeException("glyph buf len too big: " + len + "; w,h=" + w + "," + h);
        }
        // The prefix is w*h, so a reader recovers the width from the header height: a prefix of
        // 171 with height 19 gives 9 columns.
        info.out.u2(len);
        for(int j=0; j<h; ++j)
        {
          for(int i2=0; i2<w; ++i2)
          {
            // Each pixel becomes one byte, 0 for untouched opaque black and 1 for any other value,
            // with rows written top to bottom.
            int v = (pixels[(j*w) + i2] == 0xff000000) ? 0 : 1;
            if (moreVerbose) System.out.print( (v==1)? "#" : ".");
            info.out.u1(v);
          }
          if (moreVerbose) System.out.print("\n");
        }
        if (moreVerbose) System.out.print("\n");
      }
     }
     finally
     {
       g.dispose();
     }
  }

  private int[] getPixels(Image img, int w, int h) throws Exception
  {
    int[] pixels = new int[w*h];
    // Pixels come back as default-model ARGB ints in row-major order; the scansize of w means row
    // j starts at index j*w.
    PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
    pg.grabPixels();
    return pixels;
  }

  private void pdf(FontInfo info, boolean reverseCharLookup) throws Exception
  {
    // PDF metrics come from a 72pt copy of the font, independent of the bitmap size.
    Font f = new Font(info.font.getName(), info.font.getStyle(), 72);
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);

    String ps = f.getPSName();
    int fl = fm.getLeading();
    int fh = fm.getHeight();
    int fa = fm.getAscent();
    int fd = fm.getDescent();
    
    if (verbose)
    {
      System.out.println("  - pdf.psName:  " + ps);
      System.out.println("  - pdf.leading: " + fl);
      System.out.println("  - pdf.height:  " + fh);
      System.out.println("  - pdf.ascent:  " + fa);
      System.out.println("  - pdf.descent: " + fd);
    }

    // writeUTF prefixes the PostScript name with its two-byte encoded length.
    info.out.utf(ps);
    info.out.u1(fl);
    info.out.u1(fh);
    info.out.u1(fa);
    info.out.u1(fd);

    int gc = 256;
    if (reverseCharLookup) 
    { 
      gc = info.font.getNumGlyphs();
    }
      
    // One width byte per character, over the same range as the glyph section; widths above 255
    // wrap.
    for(int i=0; i<gc; ++i)
    { 
      info.out.u1(fm.charWidth((char)i));
    }
  }

  ////////////
  /// Types
  ///////////

  class FontInfo
  {
    /**
     * Per-font state shared by header, glyphs and pdf; out is opened in makeFontInfo and closed in
     * generateFontFiles after all three sections are written.
     */
    public String name;
    public Font   font;
    public FontMetrics fm;
    public OutStream out;
  }

  static class OutStream extends DataOutputStream
  {
      private final MicroFontWriter writer;
      /** Construct stream wrapper around stream */
      public OutStream(MicroFontWriter writer, OutputStream out) { super(out); this.writer = writer; }
      /** unsigned 1-byte; only the low 8 bits are written */
      public void u1(int b) throws IOException
      {
          write(0xff & b);
      }

      /** unsigned 2-byte */
      public void u2(int b) throws IOException
      {
          // Shift binds tighter than the mask, so the high byte goes first: 300 is written as 0x01
          // then 0x2C.
          write(0xff & b >> 8);
          write(0xff & b);
      }

      /** store a UTF string with a length prefix */
      public void utf(String s) throws IOException
      {
          writeUTF(s);
      }

  }

  ////////////
  /// Utils
  ///////////

  private String toStr(Font font)
  {
    // Bold italic 16pt Arial yields "bold italic 16pt Arial", which also becomes the output file
    // name.
    return getStyle(font) + font.getSize() + "pt " + font.getName();
  }

  private String getStyle(Font font)
  {
    int s = font.getStyle();
    // The combined test comes first because each single-bit test below would also match a bold
    // italic style.
    if ( (s & Font.BOLD) == Font.BOLD && 
                    (s & Font.ITALIC) == Font.ITALIC) 
    {
      return "bold italic ";
    }
    else if ( (s & Font.ITALIC) == Font.ITALIC) 
    {
      return "italic ";
    }
    else if ( (s & Font.BOLD) == Font.BOLD) 
    {
      return "bold ";
    }
    else
    {
      return "";
    }
  }


  //////////////////
  /// Main
  //////////////////

  public static void main(String[] args)
  {
    // initialize the module registry
    Sys.getRegistry().getModules();

    MicroFontWriter w = new MicroFontWriter();

    // The first argument may be -v, or -vv which also turns on verbose; an argument that is not
    // a flag names the output directory.
    if (args.length > 0)
    {
      if (args[0].equals("-v")) w.verbose = true;
      if (args[0].equals("-vv")) { w.verbose = true; w.moreVerbose = true; }
    }
    // Each non-flag argument overwrites dir, so the last one wins.
    for (int i=0; i<args.length; ++i)
      if (!args[i].startsWith("-")) w.dir = args[i];

    w.run();
  }

  ////////////
  /// Data
  ///////////

  boolean verbose = false;
  /**
   * Output directory: the command line, else the microfont.dir setting, else the current one.
   */
  String dir = System.getProperty("microfont.dir", ".");
  boolean moreVerbose = false;

  /**
   * Twelve fonts: plain, bold, italic and bold italic for each of three families.
   */
  Font[] defaultFonts = new Font[]
  {
    new Font("Arial",Font.PLAIN, 16),
    new Font("Arial",Font.BOLD, 16),
    new Font("Arial",Font.ITALIC, 16),
    new Font("Arial",Font.ITALIC | Font.BOLD, 16),

    new Font("Courier New",Font.PLAIN, 12),
    new Font("Courier New",Font.BOLD, 12),
    new Font("Courier New",Font.ITALIC, 12),
    new Font("Courier New",Font.ITALIC | Font.BOLD, 12),

    new Font("Tahoma",Font.PLAIN, 11),
    new Font("Tahoma",Font.BOLD, 11),
    new Font("Tahoma",Font.ITALIC, 11),
    new Font("Tahoma",Font.ITALIC | Font.BOLD, 11)
  };

  Font[] asianFonts = new Font[]
  {
    new Font("Arial Unicode MS", Font.PLAIN, 12),
    new Font("NSimSun", Font.PLAIN, 12),           // chinese
    new Font("MS Mincho", Font.PLAIN, 12),         // japanese
    new Font("GulimChe", Font.PLAIN, 12),          // korean
    new Font("Gulim", Font.PLAIN, 12),             // korean
  };

  String[] asianPdfFontNames = new String[]
  {
    "STSong-Light",          // chinese
    "STSong-Light",          // chinese
    "KozMinPro-Regular",     // japanese
    "HYGoThic-Medium",        // korean
    "HYGoThic-Medium",        // korean
  };


}
