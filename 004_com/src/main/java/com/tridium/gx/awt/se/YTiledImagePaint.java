package com.tridium.gx.awt.se;

import java.awt.Rectangle;
import java.awt.image.Raster;

import javax.baja.gx.BBrush;

/**
 * YTiledImagePaint is used to model a vertically tiled +paint+
 *
 */
class YTiledImagePaint
  extends UntexturedImagePaint
{
  /**
   * @param untextured the brush containing the +image+ attribute for paint
   */
  YTiledImagePaint (BBrush.Image untextured)
  {
    super (untextured);
  }

  public Raster getRaster  (int x, int y, int w, int h)
  {
    if (!isLoaded ()) return unloadedContext.getRaster (x, y, w, h);

    int translateY = (int)(trans.getTranslateY () + userBounds.getY () * trans.getScaleY ());
    // The column of tiles ends at translateY + tileHeight. The loop below stops once a tile would
    // start at or below that edge.
    int tileHeight = (int)(userBounds.getHeight () * trans.getScaleY ());
    bufRect = new Rectangle (
       (int)(trans.getTranslateX () + userBounds.getX () * trans.getScaleX () + halign (userBounds.getWidth () * trans.getScaleX ())),
       translateY,
       bufW,
       bufH);

    initData (w, h);

    // skip requests entirely left or right of the tiled column
    if (x + w < bufRect.x)
      return blankRaster;
    if (x > bufRect.x + bufRect.width)
      return blankRaster;

    // clear, then tile within bufRect
    dataRaster.setDataElements (0, 0, blankRaster);
    // Tiles step down by bufRect.height. With translateY 10, a tile height of 20 and tileHeight
    // 50, tiles start at 10, 30 and 50, and the loop stops at 70.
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

      tileRect.y += tileRect.height;
      if (tileRect.y >= tileHeight + translateY)
        break;
    }

    // Only overlapping tiles were copied in. Areas that no tile covers stay blank from the clear
    // above.
    return dataRaster;
  }

}
