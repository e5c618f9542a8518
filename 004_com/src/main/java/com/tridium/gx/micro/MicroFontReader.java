/*
 * Loads bitmap fonts from gzip-compressed .font files in the fonts module and keeps each parsed
 * MicroFont in a process-wide cache keyed by the BFont. read builds the file name from style,
 * integer size and family, then parses metrics, glyph bitmaps and PDF data, returning null on any
 * failure. findRelative chooses a substitute from the module's file listing when no exact file
 * exists, falling back through style removal and then Arial. main preloads a fixed set of fonts
 * and prints a trace when any argument is given.
 */
package com.tridium.gx.micro;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BFont;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;

/**
 * MicroFontReader
 */
public class MicroFontReader
{

//////////////////////////////////////////////////////////////////////////
// Read
//////////////////////////////////////////////////////////////////////////

  public static MicroFont read(BFont bfont)
  {
    MicroFont mfont = (MicroFont)cache.get(bfont);
    if (mfont == null)
    {
      // resolve font file
      InStream in = null;
      try
      {
        String name = ((int)bfont.getSize()) + "pt " + bfont.getName();

        int size = (int)bfont.getSize();
        int style = bfont.getStyle();
        mfont = new MicroFont(bfont.getName(), style, size);

        if (bfont.isItalic()) name = "italic " + name;
        // Bold is prefixed after italic, so a bold italic 12pt Arial resolves to "bold italic 12pt
        // Arial.font".
        if (bfont.isBold())   name = "bold "   + name;

        if (verbose) System.out.println("Reading [" + name + ".font]");
        BOrd ord = BOrd.make("module://fonts/" + name + ".font");
        if (verbose) System.out.println("  - ord: " + ord);
        BIFile file = (BIFile)ord.resolve().get();

        // buffer file stream
        in = new InStream(new BufferedInputStream(new GZIPInputStream(file.getInputStream())));

        // read glyph count and version
        int glyphs  = in.u2();
        // The header is a two-byte glyph count followed by a one-byte version, and only version 1
        // is accepted.
        int version = in.u1();
        if (version != 1)
          throw new Exception("MicroFont version not supported: " + version);

        // read metrics
        mfont.leading = in.u1();
        mfont.height  = in.u1();
        mfont.ascent  = in.u1();
        mfont.descent = in.u1();
        if (verbose)
        {
          System.out.println("  - glyphs:  " + glyphs);
          System.out.println("  - version: " + version);
          System.out.println("  - leading: " + mfont.leading);
          System.out.println("  - height:  " + mfont.height);
          System.out.println("  - ascent:  " + mfont.ascent);
          System.out.println("  - descent: " + mfont.descent);
        }

        // read glyphs
        mfont.glyphs = new MicroFont.Glyph[glyphs];
        for(int i=0; i<glyphs; ++i)
        {
          int len = in.u2();
          byte[] buf = new byte[len];
          int r = in.readNBytes(buf, 0, len);
          if (r != len)
            throw new IllegalStateException("Not enough bytes read: " + r + '/' + len);
          mfont.glyphs[i] = new MicroFont.Glyph();
          // Each glyph record is a two-byte length followed by that many bitmap bytes. Width comes
          // from integer division by the font height, so 96 bytes at height 12 gives width 8.
          mfont.glyphs[i].width = len / mfont.height;
          mfont.glyphs[i].buf = buf;
        }

        // read PDF bits
        mfont.psName = in.utf();
        mfont.pdfLeading = in.u1();
        mfont.pdfHeight  = in.u1();
        mfont.pdfAscent  = in.u1();
        mfont.pdfDescent = in.u1();
        if (verbose)
        {
          System.out.println("  - PDF name: " + mfont.psName);
          System.out.println("  - PDF leading: " + mfont.pdfLeading);
          System.out.println("  - PDF height:  " + mfont.pdfHeight);
          System.out.println("  - PDF ascent:  " + mfont.pdfAscent);
          System.out.println("  - PDF descent: " + mfont.pdfDescent);
        }
        // One PDF width byte per glyph follows, read unsigned but stored in a byte array.
        mfont.pdfWidths = new byte[glyphs];
        for (int i=0; i<glyphs; ++i)
          mfont.pdfWidths[i] = (byte)in.u1();

        // add to cache
        if (verbose) System.out.println("Adding to cache: " + bfont);
        // Only a fully parsed font is cached. A failed read returns null and is attempted again on
        // the next call for the same BFont.
        cache.put(bfont, mfont);
      }
      catch (UnresolvedException ue)
      {
        // An unresolvable ord means there is no such font file, and MicroEnv.peer then looks for a
        // relative.
        return null;
      }
      catch (Exception e)
      {
        System.out.println("Failed to read " + bfont);
        e.printStackTrace();
        return null;
      }
      finally
      {
        // Close errors are ignored, including the one raised when resolution failed before any
        // stream was opened.
        try { in.close(); } catch (Exception e) {}
      }
    }
    else if (verbose)
      System.out.println("Get from cache: " + bfont);
    return mfont;
  }

  public static BFont findRelative(BFont font)
  {
    // Monospaced and Courier requests are redirected to Courier New before any file search.
    if (font.getName().equals("monospaced") ||
        font.getName().equals("Courier"))
      return findRelative(BFont.make("Courier New", font.getSize(), font.getStyle()));

    if (files == null)
    {
      BOrd ord = BOrd.make("module://fonts/");
      BIDirectory dir = (BIDirectory)ord.resolve().get();
      // The fonts directory is listed on the first call only and reused for every later lookup.
      files = dir.listFiles();
    }

    // find relative
    for (int i=0; i<files.length; ++i)
    {
      String n = files[i].getFileName();
      if (n.indexOf(font.getName()) != -1)
      {
        // A file qualifies only if its name contains the family name and its bold and italic
        // markers match the request exactly. The first match in listing order wins, and that can
        // be a file whose family merely contains the requested name.
        boolean bold = (n.indexOf("bold") != -1) ? true : false;
        boolean ital = (n.indexOf("italic")!= -1) ? true : false;
        if (font.isBold()   && !bold) continue;
        if (!font.isBold()  && bold) continue;
        if (font.isItalic() && !ital) continue;
        if (!font.isItalic()&& ital) continue;
        String realName = n.substring(0, n.length() - ".font".length());
        // The font is made from the file's base name, so it carries that file's size rather than
        // the requested one.
        return BFont.make(realName);
      }
    }

    // try without bold and italic
    if (font.isBold() || font.isItalic())
      return findRelative(BFont.make(font.getName(), font.getSize(), 0));

    // try Arial, unless this already was Arial
    if (font.getName().equals("Arial")) return null;
    // Recursion ends: a styled request first drops to plain style, any other family then falls to
    // Arial, and Arial with no match returns null.
    return findRelative(BFont.make("Arial", font.getSize(), font.getStyle()));
  }

//////////////////////////////////////////////////////////////////////////
// Main
//////////////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    Sys.getRegistry().getModules();
    BFont[] defaultFonts = new BFont[]
    {
      BFont.make("Arial", 16, 0),
      BFont.make("Courier New", 12, 0),
      BFont.make("Tahoma", 11, 0),

      BFont.make("Arial Unicode MS", 12, 0),
      BFont.make("NSimSun", 12, 0),
      BFont.make("MS Mincho", 12, 0),
      BFont.make("GulimChe", 12, 0),
      BFont.make("Gulim", 12, 0),
    };

    // Any command-line argument turns on the verbose trace for the preload.
    if (args.length > 0) verbose = true;
    for (int i=0; i<defaultFonts.length; ++i)
      read(defaultFonts[i]);
  }

//////////////////////////////////////////////////////////////////////////
// InStream
//////////////////////////////////////////////////////////////////////////

  static class InStream
    extends DataInputStream
  {
    public int   u1() throws IOException { return 0xff & read(); }
    public int   u2() throws IOException
    {
      // The two bytes are combined high byte first, giving a value from 0 to 65535.
      return ((0xff & read()) << 8) | (0xff & read());
    }
    public String utf()  throws IOException
    {
      return readUTF();
    }
    public InStream(InputStream x) { super(x); }
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  static HashMap cache = new HashMap();
  static boolean verbose = false;
  private static BIFile[] files;
  
}
