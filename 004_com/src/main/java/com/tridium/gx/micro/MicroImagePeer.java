/*
 * Holds an image's pixels as packed ARGB ints decoded with SWT's ImageLoader. The constructor only
 * records the BImage. sync resolves the first ord in its ord list, decodes the first frame and
 * fills in width, height and data, and isLoaded reports whether data is present. getPixels hands
 * out copies, setPixels replaces the array after a size check, and dispose returns the peer to an
 * unloaded, zero-size state.
 */
package com.tridium.gx.micro;

import com.tridium.gx.ImagePeer;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;

/**
 * MicroImagePeer uses the eclipse SWT
 * ImageLoader to decompress the image to pixels.
 */

public class MicroImagePeer
  implements ImagePeer
{
  public Graphics  getGraphics ()   { return null; }
  public double    getWidth    ()   { return width; }
  public double    getHeight   ()   { return height; }
  public boolean   animate     ()   { return false; }
  public void      dispose     ()   { data = null; height = width = 0; }
  public boolean   isLoaded    ()   { return data != null; }

  public void sync()
  {
    // With no ords there is nothing to load, so the peer is left as it was.
    if ( image.getOrdList().isNull() || image.getOrdList().size() == 0 )
      return;

    // load image data
    BOrd ord = image.getOrdList().get(0);
    try
    {
      BIFile file = (BIFile)ord.resolve().get();
      ImageLoader loader = new ImageLoader();
      InputStream in = file.getInputStream();
      ImageData imageData;
      try
      {
        // Only the first frame of a multi-frame file is used.
        imageData = ( loader.load(in) )[0];
      }
      finally
      {
        in.close();
      }
      height = imageData.height;
      width= imageData.width;

      data = new int[(int)(width * height)];
      int[] scanline = new int[imageData.width];
      for (int y=0; y<imageData.height; ++y)
      {
        imageData.getPixels(0, y, imageData.width, scanline, 0);
        for (int i=0; i<scanline.length; ++i)
        {
          // get alpha
          int a = 255;
          // A whole-image alpha value takes precedence over per-pixel alpha data, and with neither
          // the pixel is opaque.
          if (imageData.alpha != -1)
            a = imageData.alpha;
          else if (imageData.alphaData != null)
            a = imageData.alphaData[ i + y*imageData.width ];

          // get rgb
          int r,g,b;
          if (imageData.palette.isDirect)
          {
            int pixel = scanline[i];
            r =  pixel & imageData.palette.redMask;
            // A negative shift moves the masked field down. For example, redMask 0xFF0000 with
            // redShift -16 brings red into the range 0 to 255.
            r =  imageData.palette.redShift < 0 ? r >>> -imageData.palette.redShift : r << imageData.palette.redShift;
            g =  pixel & imageData.palette.greenMask;
            g =  imageData.palette.greenShift < 0 ? g >>> -imageData.palette.greenShift : g << imageData.palette.greenShift;
            b =  pixel & imageData.palette.blueMask;
            b =  imageData.palette.blueShift < 0 ? b >>> -imageData.palette.blueShift : b << imageData.palette.blueShift;
          }
          else
          {
            // In indexed images each pixel value is an index into the palette's RGB table.
            RGB rgb = imageData.palette.getRGBs()[ scanline[i] ];
            r = rgb.red;
            g = rgb.green;
            b = rgb.blue;
          }

          // store pixel
          data[i+y*imageData.width] =
               ((a & 0xff) << 24) |
               ((r & 0xff) << 16) |
               ((g & 0xff) << 8)  |
              (b & 0xff);
        }
      }
    }
    catch(UnresolvedException e)
    {
      if (MicroEnv.log.isLoggable(2))
        MicroEnv.log.warning("MicroEnv: Cannot resolve image \"" + ord + '"', e);

      e.printStackTrace();
      return;
    }
    catch(Throwable e)
    {
      // Failures are logged according to the log level and printed, and are not rethrown to the
      // caller.
      if (MicroEnv.log.isTraceOn())
        MicroEnv.log.error("MicroEnv: Cannot load image \"" + ord + '"', e);
      e.printStackTrace();
      return;
    }
  }

  public int[] getPixels() {
    if (data == null)
      return new int[0];

    // A copy is returned, so changes callers make to it do not reach the stored pixels.
    int[] copy = new int[data.length];
    System.arraycopy(data, 0, copy, 0, data.length);
    return copy;
  }

  public void setPixels(int[] pixels) {
    if (pixels.length != width * height)
      throw new IllegalStateException("MicroImagePeer: pixels.length != width x height");
    // The caller's array is stored as is, so later changes to it show through this peer.
    data = pixels;
  }

  double width;
  double height;
  int[] data;
  BImage image;

  private final void init()
  {
    width = height = 0;
    data = null;
  }

  private MicroImagePeer() throws Exception { init(); }

  public MicroImagePeer(BImage image)
  {
    init();
    this.image = image;
  }

}
