package com.tridium.gx.awt.se;

import java.awt.Rectangle;
import java.awt.image.Raster;

import javax.baja.gx.BBrush;

/**
 * XTiledImagePaint is used to model a horizontally tiled +paint+
 *
 */
class XTiledImagePaint
  extends UntexturedImagePaint
{
  /**
   * @param untextured the brush containing the +image+ attribute for paint
   */
  XTiledImagePaint (BBrush.Image untextured)
  {
    super (untextured);
  }

  public Raster getRaster  (int x, int y, int w, int h)
  {
    if (!isLoaded ()) return unloadedContext.getRaster (x, y, w, h);

    // The row of tiles ends at translateX + tileWidth. The loop below stops once a tile would
    // start at or past that edge.
    int tileWidth = (int)(userBounds.getWidth () * trans.getScaleX ());
    int translateX = (int)(trans.getTranslateX () + userBounds.getX () * trans.getScaleX ());
    bufRect = new Rectangle (
       translateX,
       (int)(trans.getTranslateY () + userBounds.getY () * trans.getScaleY () + valign (userBounds.getHeight () * trans.getScaleY ())),
       bufW,
       bufH);

    initData (w, h);

    // skip requests entirely above or below the tiled row
    if (y + h < bufRect.y)
      return blankRaster;
    if (y > bufRect.y + bufRect.height)
      return blankRaster;

    // clear, then tile within bufRect
    dataRaster.setDataElements (0, 0, blankRaster);
    // Tiles step right by bufRect.width. With translateX 10, a tile width of 20 and tileWidth 50,
    // tiles start at 10, 30 and 50, and the loop stops at 70.
    Rectangle tileRect = new Rectangle (bufRect);
    while (true)
    {
      // A request that lies wholly inside one tile is served as a child of bufRaster that shares
      // its data. Nothing is copied into dataRaster.
      int dx = x - tileRect.x;
      int dy = y - tileRect.y;

      // if the tile contains the entire request
      if (tileRect.contains (x, y, w, h))
        return bufRaster.createChild (dx, dy, w, h, dx, dy, null);

      // if the request overlaps the tile
      if (tileRect.intersects (x, y, w, h))
        loadPixels (dx, dy, w, h, tileRect, bufRaster, dataRaster);

      tileRect.x += tileRect.width;
      if (tileRect.x >= tileWidth + translateX)
        break;
    }

    // Only overlapping tiles were copied in. Areas that no tile covers stay blank from the clear
    // above.
    return dataRaster;
  }
}
