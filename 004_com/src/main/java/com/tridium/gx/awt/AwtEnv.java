package com.tridium.gx.awt;

import com.tridium.gx.DefaultGeomPeer;
import com.tridium.gx.FontPeer;
import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;
import com.tridium.gx.ImagePeer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;

/**
 * AwtEnv implements the graphics API on java.awt: Graphics paint
 * onto a Graphics2D, fonts are AWT fonts, images load through
 * ImageManager.
 */
public class AwtEnv
  extends GxEnv
{

////////////////////////////////////////////////////////////////
// GxEnv
////////////////////////////////////////////////////////////////

  public boolean isRotationSupported()
  {
    return true;
  }

  public FontPeer makeFontPeer(BFont font)
  {
    return new AwtFontPeer(toAwt(font));
  }

  public GeomPeer makeGeomPeer(IGeom geom)
  {
    return DefaultGeomPeer.make(geom);
  }

  public ImagePeer makeImagePeer(BImage image)
  {
    return ImageManager.fetchImageData(image, image.getScale());
  }

  /**
   * Decode image file bytes (gif, png, jpeg) into an image in memory.
   */
  public BImage makeImage(byte[] data)
  {
    return makeImage(ImageManager.sync(Toolkit.getDefaultToolkit().createImage(data)), false);
  }

  public BImage makeImage(double w, double h)
  {
    return makeImage(makeBufferedImage(w, h), false);
  }

  /**
   * Make a BImage of an AWT image, or of a copy of it.
   */
  public BImage makeImage(Image image, boolean copy)
  {
    if (copy)
    {
      Image x = makeBufferedImage(image.getWidth(null), image.getHeight(null));
      java.awt.Graphics g = x.getGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      image = x;
    }
    return BImage.make(new ImageData(image));
  }

////////////////////////////////////////////////////////////////
// AWT
////////////////////////////////////////////////////////////////

  public Graphics makeGraphics(Graphics2D g)
  {
    return new AwtGraphics(g);
  }

  /**
   * A transparent ARGB image, at least 1 x 1.
   */
  public Image makeBufferedImage(double w, double h)
  {
    return new BufferedImage(Math.max(1, (int)Math.ceil(w)), Math.max(1, (int)Math.ceil(h)), BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Register a TrueType font read from the stream.
   */
  public void loadFont(InputStream in)
    throws Exception
  {
    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT, in));
  }

  public void overrideFontFamily(String family, String fonts)
  {
    List installed = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    String[] names = fonts.split(",");
    for (int i=0; i<names.length; ++i)
      if (installed.contains(names[i].trim()))
      {
        overrides.put(family.toLowerCase(), names[i].trim());
        return;
      }
  }

  public static Color peer(BColor color)
  {
    return new Color(color.getArgb(), true);
  }

  public static ImageData peer(BImage image)
  {
    return (ImageData)image.peer();
  }

  public static Font peer(BFont font)
  {
    return ((AwtFontPeer)font.peer()).font;
  }

  /**
   * CSS family names map to the AWT logical fonts, and an
   * overridden family to its font.
   */
  Font toAwt(BFont font)
  {
    String name = font.getName();
    String over = (String)overrides.get(name.toLowerCase());
    if (over != null) name = over;
    else if (name.equalsIgnoreCase("sans-serif")) name = Font.SANS_SERIF;
    else if (name.equalsIgnoreCase("monospace")) name = Font.MONOSPACED;
    int style = (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
    return new Font(name, style, 1).deriveFont((float)font.getSize());
  }

////////////////////////////////////////////////////////////////
// AwtFontPeer
////////////////////////////////////////////////////////////////

  static class AwtFontPeer
    implements FontPeer
  {
    AwtFontPeer(Font font)
    {
      this.font = font;
      this.metrics = font.getLineMetrics("Mg", frc);
    }

    public double getAscent()  { return metrics.getAscent(); }
    public double getDescent() { return metrics.getDescent(); }
    public double getHeight()  { return metrics.getHeight(); }

    public double width(String s) { return font.getStringBounds(s, frc).getWidth(); }

    final Font font;
    final LineMetrics metrics;
  }

  static final FontRenderContext frc = new FontRenderContext(null, true, true);
  private HashMap overrides = new HashMap();
}
