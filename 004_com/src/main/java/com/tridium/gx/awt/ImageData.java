package com.tridium.gx.awt;

import com.tridium.gx.ImagePeer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import javax.baja.file.BIFile;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;

/**
 * ImageData is the AWT peer of a BImage: the loaded AWT image,
 * with the cache entry state ImageManager keeps for it.  Images
 * made in memory are loaded from the start and never cached.
 */
public class ImageData
  implements ImagePeer
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Cache entry, loaded later by ImageManager.
   */
  ImageData()
  {
  }

  /**
   * Image in memory, already loaded.
   */
  public ImageData(Image image)
  {
    this.image = image;
    this.loaded = true;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Image image() { return image; }

  public double getWidth() { return image == null ? 0 : Math.max(0, image.getWidth(null)); }

  public double getHeight() { return image == null ? 0 : Math.max(0, image.getHeight(null)); }

  public boolean isLoaded() { return loaded; }

  /**
   * Block until ImageManager has loaded this entry.
   */
  public synchronized void sync()
  {
    try
    {
      while (!loaded) wait();
    }
    catch (InterruptedException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * A graphics to paint on an image in memory, else null.
   */
  public Graphics getGraphics()
  {
    if (!(image instanceof BufferedImage)) return null;
    return ((AwtEnv)AwtEnv.get()).makeGraphics(((BufferedImage)image).createGraphics());
  }

  /**
   * Step an animated image to its next frame when that is due;
   * return if the image changed.
   */
  public boolean animate()
  {
    return animator != null && animator.animate(this);
  }

  public void dispose()
  {
    if (image != null) image.flush();
  }

  public int[] getPixels()
  {
    int w = (int)getWidth(), h = (int)getHeight();
    int[] pixels = new int[w*h];
    if (pixels.length == 0) return pixels;
    try
    {
      new PixelGrabber(image, 0, 0, w, h, pixels, 0, w).grabPixels();
    }
    catch (InterruptedException e)
    {
      throw new IllegalStateException(e.toString());
    }
    return pixels;
  }

  /**
   * Only images in memory take pixels.
   */
  public void setPixels(int[] pixels)
  {
    int w = (int)getWidth(), h = (int)getHeight();
    if (!(image instanceof BufferedImage) || pixels.length != w*h)
      throw new IllegalStateException("ImageData: not a w x h memory image");
    ((BufferedImage)image).setRGB(0, 0, w, h, pixels, 0, w);
  }

////////////////////////////////////////////////////////////////
// Cache
////////////////////////////////////////////////////////////////

  /**
   * Remember the file read, to tell later if it changed.
   */
  void setFile(BIFile file, int size)
  {
    this.file = file;
    this.fileSize = size;
    this.modified = file.getLastModified();
  }

  boolean hasFileBeenModified()
  {
    return file != null && !file.getLastModified().equals(modified);
  }

  synchronized void loaded()
  {
    loaded = true;
    notifyAll();
  }

  /**
   * An entry that has not been used for TRIM_TICKS may be trimmed.
   */
  boolean trim(long now)
  {
    return now - lastUsedTicks > TRIM_TICKS;
  }

  /**
   * Animator steps an animated image through its frames.
   */
  public interface Animator
  {
    public boolean animate(ImageData data);
  }

  static final long TRIM_TICKS = 60000;

  BOrdList ordList;
  String cacheKey;
  long lastUsedTicks;
  BTransform.Scale scale;
  public Image image;
  public Animator animator;
  int fileSize;

  private BIFile file;
  private BAbsTime modified;
  private boolean loaded;
}
