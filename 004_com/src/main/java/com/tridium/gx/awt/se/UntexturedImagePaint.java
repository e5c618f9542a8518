package com.tridium.gx.awt.se;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.baja.gx.BBrush;

/**
 * UntexturedImagePaint paints the image of a brush once, aligned
 * in the bounds of the shape filled; its subclasses tile it along
 * one axis.  The image is drawn at the scale of the device
 * transform into bufRaster, bufW by bufH pixels.
 */
public class UntexturedImagePaint
  implements Paint, PaintContext
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * The AWT paint of an image brush for its tile mode.
   */
  public static Paint make(BBrush.Image brush)
  {
    switch (brush.getTile())
    {
      case BBrush.Image.TILE_X: return new XTiledImagePaint(brush);
      case BBrush.Image.TILE_Y: return new YTiledImagePaint(brush);
      case BBrush.Image.TILE:
        ImageData data = AwtEnv.peer(brush.getImage());
        if (data.getWidth() == 0 || data.getHeight() == 0) return new Color(0, 0, 0, 0);
        BufferedImage tile = new BufferedImage((int)data.getWidth(), (int)data.getHeight(), BufferedImage.TYPE_INT_ARGB);
        tile.getGraphics().drawImage(data.image, 0, 0, null);
        return new TexturePaint(tile, new Rectangle2D.Double(0, 0, tile.getWidth(), tile.getHeight()));
      default:
        return new UntexturedImagePaint(brush);
    }
  }

  /**
   * @param untextured the brush containing the +image+ attribute for paint
   */
  UntexturedImagePaint(BBrush.Image untextured)
  {
    this.brush = untextured;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                    AffineTransform xform, RenderingHints hints)
  {
    this.userBounds = userBounds;
    this.trans = xform;
    unloadedContext = new Color(0, 0, 0, 0).createContext(cm, deviceBounds, userBounds, xform, hints);

    ImageData data = AwtEnv.peer(brush.getImage());
    bufRaster = null;
    if (data.isLoaded() && data.getWidth() > 0 && data.getHeight() > 0)
    {
      bufW = Math.max(1, (int)(data.getWidth() * xform.getScaleX()));
      bufH = Math.max(1, (int)(data.getHeight() * xform.getScaleY()));
      BufferedImage buf = new BufferedImage(bufW, bufH, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = buf.createGraphics();
      g.drawImage(data.image, 0, 0, bufW, bufH, null);
      g.dispose();
      bufRaster = buf.getRaster();
    }
    return this;
  }

  public int getTransparency()
  {
    return Transparency.TRANSLUCENT;
  }

////////////////////////////////////////////////////////////////
// PaintContext
////////////////////////////////////////////////////////////////

  public ColorModel getColorModel()
  {
    return colorModel;
  }

  public Raster getRaster(int x, int y, int w, int h)
  {
    if (!isLoaded()) return unloadedContext.getRaster(x, y, w, h);

    bufRect = new Rectangle(
       (int)(trans.getTranslateX() + userBounds.getX() * trans.getScaleX() + halign(userBounds.getWidth() * trans.getScaleX())),
       (int)(trans.getTranslateY() + userBounds.getY() * trans.getScaleY() + valign(userBounds.getHeight() * trans.getScaleY())),
       bufW,
       bufH);

    initData(w, h);
    if (bufRect.intersects(x, y, w, h))
      loadPixels(x - bufRect.x, y - bufRect.y, w, h, bufRect, bufRaster, dataRaster);
    return dataRaster;
  }

  public void dispose()
  {
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  boolean isLoaded()
  {
    return bufRaster != null;
  }

  /**
   * Offset of the image in a box of the width, by the brush halign.
   */
  double halign(double width)
  {
    switch (brush.getHalign())
    {
      case BBrush.Image.CENTER: return (width - bufW) / 2;
      case BBrush.Image.RIGHT:  return width - bufW;
      default: return 0;
    }
  }

  /**
   * Offset of the image in a box of the height, by the brush valign.
   */
  double valign(double height)
  {
    switch (brush.getValign())
    {
      case BBrush.Image.MIDDLE: return (height - bufH) / 2;
      case BBrush.Image.BOTTOM: return height - bufH;
      default: return 0;
    }
  }

  /**
   * Make a transparent blankRaster and the dataRaster, w by h.
   */
  void initData(int w, int h)
  {
    blankRaster = colorModel.createCompatibleWritableRaster(w, h);
    dataRaster = colorModel.createCompatibleWritableRaster(w, h);
  }

  /**
   * Copy into data the part of the tile that overlaps the request
   * at dx, dy relative to the tile, w by h.
   */
  void loadPixels(int dx, int dy, int w, int h, Rectangle tile, Raster buf, WritableRaster data)
  {
    int x0 = Math.max(0, -dx), y0 = Math.max(0, -dy);
    int x1 = Math.min(w, tile.width - dx), y1 = Math.min(h, tile.height - dy);
    if (x1 <= x0 || y1 <= y0) return;
    Object pixels = buf.getDataElements(dx + x0, dy + y0, x1 - x0, y1 - y0, null);
    data.setDataElements(x0, y0, x1 - x0, y1 - y0, pixels);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final ColorModel colorModel = ColorModel.getRGBdefault();

  BBrush.Image brush;
  PaintContext unloadedContext;
  Rectangle2D userBounds;
  AffineTransform trans;
  Rectangle bufRect;
  int bufW, bufH;
  Raster bufRaster;
  Raster blankRaster;
  WritableRaster dataRaster;
}
