/*
 * Supplies thumbnail images for files. Files that are neither images nor Px files get their icon
 * at once and are never cached. Image and Px thumbnails are cached by nav ord and stay empty until
 * a single background daemon thread loads them. A caller asks for loading by calling dibs(), which
 * fills a one-slot request and wakes the thread. A newer request replaces one not yet taken.
 * load() decodes the file, scales it down to fit the picture bounds while keeping its aspect, and
 * publishes the result. A spy page lists the cache.
 */
package com.tridium.raster.viewer;

import com.tridium.sys.Nre;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;

public class Thumb
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public static Thumb make(BIFile file)
  {
    // Icon thumbs are built fresh on each call, so only file-backed thumbs ever enter the cache.
    if (!file.getType().is(ImageUtil.imageFileType) && !file.getType().is(ImageUtil.pxFileType))
      return new Thumb(BImage.make(((BObject)file).getIcon()));

    Thumb thumb = null;
    synchronized(cache)
    {
      BOrd ord = file.getNavOrd();
      // Repeated calls for the same nav ord return the same instance. Entries stay until
      // clearCache().
      thumb = (Thumb)cache.get(ord);
      if (thumb != null) return thumb;
      thumb = new Thumb(file);
      cache.put(ord, thumb);
      return thumb;
    }
  }

  public static void clearCache()
  {
    synchronized(cache)
    {
      cache.clear();
    }
  }

  private Thumb(BImage image)
  {
    this.image = image;
    // An icon thumb counts as loaded from the start, so dibs() ignores it and unload() leaves it
    // alone.
    this.loaded = true;
  }

  private Thumb(BIFile file)
  {
    this.file = file;
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isLoaded()
  {
    // Checking loaded first short-circuits, so a file thumb whose image is still null never
    // dereferences it.
    return loaded && image.isLoaded();
  }

  public void dibs()
  {
    if (loaded) return;
    synchronized(dibsLock)
    {
      // The slot holds one thumb, so the most recent request wins.
      dibs = this;
      dibsLock.notifyAll();
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BImage getImage()
  {
    return image;
  }

  public double getOrigWidth()
  {
    // A file thumb reports 0 until load() has recorded the source size.
    if (file == null) return image.getWidth();
    return origw;
  }

  public double getOrigHeight()
  {
    if (file == null) return image.getHeight();
    return origh;
  }

  public void unload()
  {
    // we only unload loadable thumbs
    if (file == null) return;
    // Clearing loaded lets a later dibs() request the image again.
    image = null;
    loaded = false;
  }

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  void load()
    throws IOException
  {
    long t1 = Clock.ticks();

    // load
    BufferedImage src = null;
    double iw, ih;
    try
    {
      // Px files use their own reader, and every other image type goes through ImageUtil.read.
      if (file.getType().is(ImageUtil.pxFileType))
        src = PxUtil.read(file);
      else
        src = ImageUtil.read(file);
      iw = origw = src.getWidth();
      ih = origh = src.getHeight();
    }
    catch (Exception e)
    {
      System.out.println("ERROR: Cannot load " + file);
      // A failed read shows the error icon and is marked loaded, so it is not retried on each
      // dibs().
      image = errorImage;
      loaded = true;
      return;
    }
    long t2 = Clock.ticks();

    // if the image already fits the thumb size, then don't scale it up
    if (iw <= imagew && ih <= imageh)
    {
      // Images already inside the bounds are used at their own size, without scaling up.
      image = ImageUtil.toBImage(src);
      loaded = true;
      return;
    }

    // scale down
    double rx = imagew / iw;
    double ry = imageh / ih;
    // The smaller ratio makes both sides fit. With a 100x100 bound, a 400x200 image gets
    // r=min(0.25,0.5)=0.25 and becomes 100x50.
    double r = Math.min(rx, ry);
    AffineTransformOp op = new AffineTransformOp(
      AffineTransform.getScaleInstance(r, r), null);
    BufferedImage dest = op.filter(src, null);
    image = ImageUtil.toBImage(dest);
    src.flush();
    src = null;
    loaded = true;
    long t3 = Clock.ticks();

    // Timings are logged only on the scaling path. t2-t1 is decode time and t3-t2 is scale time.
    if (log.isTraceOn())
      log.trace(file.getFileName() + ": load=" + (t2-t1) + "ms scale=" + (t3-t2) + "ms");
  }

////////////////////////////////////////////////////////////////
// Manager Thread
////////////////////////////////////////////////////////////////

  static class ThumbManagerThread extends Thread
  {
    ThumbManagerThread()
    {
      super(Nre.mainThreadGroup, "Ui:ThumbManager");
      // As a daemon, the thread never keeps the VM alive.
      setDaemon(true);
    }

    public void run()
    {
      while(true)
      {
        try
        {
          while(true)
          {
            // try to get next thumb to load
            Thumb thumb = null;
            synchronized(dibsLock)
            {
              // The request is taken and cleared under the lock, so each request is loaded at most
              // once.
              thumb = dibs;
              dibs = null;
            }

            // process thumb
            if (thumb != null)
            {
              // load runs outside the lock, so callers can post new requests while it works.
              thumb.load();
              continue;
            }

            // wait for the next request
            synchronized(dibsLock)
            {
              // Re-checking dibs under the lock catches a request posted after the take. The
              // 10-second timeout just loops back.
              if (dibs == null) dibsLock.wait(10000L);
            }
          }
        }
        catch(Throwable e)
        {
          // The outer loop keeps the thread alive after any failed load.
          e.printStackTrace();
        }
      }
    }
  }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  static class ThumbManagerSpy extends SpyDir implements Comparator
  {
    public void write(SpyWriter out)
      throws Exception
    {
      // get list of thumbnails sorted
      Thumb[] thumbs;
      synchronized(cache)
      {
        // The cache is snapshotted under its lock, so sorting and writing happen outside it.
        thumbs = (Thumb[])cache.values().toArray(new Thumb[cache.size()]);
      }
      SortUtil.sort(thumbs, thumbs, this);

      // count loaded
      int loaded = 0;
      for(int i=0; i<thumbs.length; ++i)
        if (thumbs[i].loaded)
          loaded++;

      // table
      out.startTable(true);
      out.trTitle("Thumb Cache [total=" + thumbs.length +
        "; loaded=" + loaded + "]", 3);
      out.w("<tr>").th("<b>File</b>").th("<b>Loaded</b>").th("<b>Orig Size</b>").w("</tr>\n");
      for(int i=0; i<thumbs.length; ++i)
      {
        Thumb t = thumbs[i];
        String size = (t.loaded) ? "" + t.origw + "," + t.origh : "-";
        // Every cached thumb has a file, so the file path is always available here.
        out.tr(t.file.getFilePath(), "" + t.loaded, size);
      }
      out.endTable();
    }

    public int compare(Object first, Object second)
    {
      return SortUtil.compare(
        ((Thumb)first).file.getFileName(),
        ((Thumb)second).file.getFileName());
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static Log log = Log.getLog("thumbs");
  /**
   * The thumbnail bounds come from BPicture.
   */
  static final double imagew = BPicture.imagew;
  static final double imageh = BPicture.imageh;
  static final HashMap cache = new HashMap();
  static final BImage errorImage = BImage.make("module://icons/x32/error.png");
  static final Thread thread;
  static final Object dibsLock = new Object();
  static Thumb dibs;

  BIFile file;
  boolean loaded;
  BImage image;
  double origw;
  double origh;

////////////////////////////////////////////////////////////////
// Static Init
////////////////////////////////////////////////////////////////

  static
  {
    // Static fields initialize in textual order, so dibsLock and cache already exist when the
    // manager thread starts.
    thread = new ThumbManagerThread();
    thread.start();
    Spy.ROOT.add("thumbManager", new ThumbManagerSpy());
  }

}
