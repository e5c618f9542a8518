package com.tridium.gx.awt;

import com.tridium.sys.Nre;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.log.Log;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.util.Queue;

/**
 * ImageManager is used to fetch BImages to Java Image instances.
 */
public class ImageManager
{
////////////////////////////////////////////////////////////////
// ImageData access
////////////////////////////////////////////////////////////////

  /**
   * Return ImageData for the specified BImage.
   */
  public static synchronized ImageData fetchImageData(BImage image)
  {
    return fetchImageData(image, null);
  }
  
  
  /**
   * The cache key is the encoded absolute ord list, plus the x and y scale in braces when a scale
   * is given. The same file cached at two scales therefore has two entries, and an unscaled
   * request never shares an entry with a scaled one.
   */
  public static synchronized ImageData fetchImageData(BImage image, BTransform.Scale scale)
  {
    // build key
    BOrdList ordList = image.getAbsoluteOrdList();

    String key = ordList.encodeToString();
    if (scale != null)
    {
      key = key + '{' + scale.getX() + ',' + scale.getY() + '}';
    }

    ImageData data = (ImageData)cache.get(key);
    if (data != null)  
    {
      // A hit whose file has changed is removed and rebuilt below instead of being returned.
      if (data.hasFileBeenModified())
      {
        if (log.isTraceOn()) log.trace("out of date: " + key);
        cache.remove(key);
      }
      else
      {
        // Refreshing the last-used time on each hit is what keeps a frequently used entry from
        // being trimmed.
        data.lastUsedTicks = Clock.ticks();
        return data;
      }
    }

    // if this is first time for this image, then schedule load
    data = new ImageData();
    // The entry is cached before it is loaded, so repeated requests during an async load get this
    // same ImageData instead of queueing a second load. Callers may therefore receive an entry
    // whose image is not ready yet.
    data.ordList      = ordList;
    data.cacheKey     = key;
    data.lastUsedTicks = Clock.ticks();
    data.scale        = scale;

    if (log.isTraceOn()) log.trace("caching: " + key);
    cache.put(key, data);

    // module images are local, so load them synchronously
    if (key.startsWith("module://") ||
        key.startsWith("local:|module://"))
    {
      if (log.isTraceOn()) log.trace("load sync: " + key);
      load(data);
    }
    else
    {
      if (log.isTraceOn()) log.trace("load async: " + key);
      // Every other ord is loaded by ImageManagerThread, and the returned entry is filled in
      // later.
      queue.enqueue(data);
    }
    
    return data;
  }

  
  /**
   * Clear all the cache entries.
   */
  public static synchronized void trimAll()
  {
    // just dispose and create a new one
    log.warning("Entire cache cleared");
    // The map is replaced rather than cleared, so ImageData objects already handed out stay usable
    // by their holders.
    cache = new HashMap();
  }

  
  /**
   * Block until the specified image is completely loaded.
   */
  public static Image sync(Image image)
  {
    // One MediaTracker and ID 0 serve every caller, so the lock ensures only one image is tracked
    // at a time. A timeout of 0 waits without limit.
    synchronized(tracker)
    {
      try
      {
        tracker.addImage(image, 0);
        tracker.waitForID(0, 0);
        tracker.removeImage(image, 0);
      }
      catch(InterruptedException e) { throw new IllegalStateException(e.toString()); }
    }
    return image;
  }
  
  
  public static void setActiveTheme(String activeTheme)
  {
    ImageManager.activeTheme = activeTheme;
    // Only later loads see the new theme. Entries already cached keep the image they were loaded
    // with until they are trimmed or their file changes.
    IconManager.updateModuleBase();
  }
  
  
  /**
   * Resizes {@link Image} using the given {@link BTransform.Scale}.
   * @param image - The image to scale
   * @param scale - The scale
   * @return scaled image
   */
  public static Image rescaleImage(Image image, BTransform.Scale scale)
  {
    // first get the reported size
    int w = image.getWidth(null);
    int h = image.getHeight(null);

    // Could not determine the size of image since it is not completely loaded
    if (w <= 0 || h <= 0)
      return image;

    // Reached only when both sizes are positive. A zero or negative width or height returns the
    // image unscaled.
    AwtEnv env = (AwtEnv)AwtEnv.get();

    // The buffer takes the scaled size, e.g. a 16x16 image at scale 2 gives 32x32. The scale
    // transform then makes a draw at 0,0 fill it.
    Image buffer = env.makeBufferedImage(w * scale.getX(), h * scale.getY());

    // setup graphics
    Graphics g = env.makeGraphics((java.awt.Graphics2D)buffer.getGraphics());
    g.transform(BTransform.make(scale));

    java.awt.Graphics2D gImg = ((AwtGraphics)g).getAwtGraphics();
    gImg.drawImage(image, 0, 0, null);
    
    return buffer;
  }


////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  private static final void load(ImageData data)
  {
    // The finally block marks the entry loaded on every path, including an empty list, a single
    // file, or a failure.
    try  // insure loaded() is always called
    {
      BOrdList list = data.ordList;

      // this case shouldn't occur
      if (list.size() == 0) return;

      // load base file
      loadFile(data, list.get(0));

      // if there is only a single file, then we are done
      if (list.size() == 1) return;

      // if we have multiple files, we composite them together
      // by loading them into a blank bufferedImage for speed

      // get size
      double w = data.getWidth();
      // The composite takes its size from the base file just loaded, times the scale, e.g. 16x16
      // at scale 1.5 gives 24x24.
      double h = data.getHeight();

      // apply transform
      if (data.scale != null)
      {
        w = w * data.scale.getX();
        h = h * data.scale.getY();
      }

      // allocate composite image
      Image composite = ((AwtEnv)AwtEnv.get()).makeBufferedImage(w, h);
      composite.getGraphics().drawImage(data.image, 0, 0, null);

      // composite each additional file on top
      for(int i=1; i<list.size(); ++i)
      {
        // Each loadFile call overwrites data.image, so each layer has to be drawn before the next
        // one is loaded.
        loadFile(data, list.get(i));
        composite.getGraphics().drawImage(data.image, 0, 0, null);
      }

      // we are done
      data.image = composite;
    }
    finally
    {
      data.loaded();
    }
  }


  /**
   * Resolve the actual gif/jpg/... file and decode it.
   */
  private static final void loadFile(ImageData data, BOrd ord)
  {
    // A null ord leaves data.image as it was, so a null layer adds nothing.
    if (ord.isNull())
      return;
      
    try
    {
      // resolve and read in file
      ord = IconManager.getExistingOrd(ord.toString());
      // Module ords are redirected through the active theme, with fallbacks, before they are
      // resolved.
      BIFile file = (BIFile)ord.resolve(BLocalHost.INSTANCE).get();
      byte[] buf = file.read();
      // The file is recorded before decoding so that later modification checks and the spy's size
      // column refer to it.
      data.setFile(file, buf.length);
      
      // find the BImageDecoder - specified in moduletab
      AgentList agents = ((BObject)file).getAgents().filter(AgentFilter.is(BImageDecoder.TYPE));
      // A decoder agent registered for the file's type takes precedence over the built-in
      // decoding.
      if (agents.size() > 0)
      {
        BImageDecoder decoder = (BImageDecoder)agents.getDefault().getInstance();
        decoder.decode(ord, buf, data.scale);
        data.image    = decoder.getImage();
        data.animator = decoder.getAnimator();
      }
      // use special GIF decoder - this one is important for resizing animated gifs
      else
      {
        decode(data, buf);
      }
    }
    catch(UnresolvedException e)
    {
      log.error("Cannot resolve image \"" + ord + '"');
    }
    catch(Throwable e)
    {
      // Failures are only logged. One bad layer or image leaves data.image unset or stale and does
      // not stop the composite loop or the loader thread.
      log.error("Cannot load image \"" + ord + '"', e);
    }
  }


  /**
   * Decode the bytes which are assumed to be image
   * data for a gif, jpg, ...
   */
  private static final void decode(ImageData data, byte[] buf)
    throws Exception
  {
    // use our own implementation to read animated gif files
    if (buf[0] == 'G' && buf[1] == 'I' && buf[2] == 'F')
    {
      // GIFs, recognised by their leading "GIF" bytes, use the own decoder so that animated frames
      // get an animator and the scale is applied while decoding. Any other format is decoded by
      // the AWT toolkit, waited on until fully loaded, then rescaled.
      GifDecoder decoder = new GifDecoder();
      decoder.decode(buf, data.scale);
      data.image = decoder.getImage();
      data.animator = decoder.getAnimator();
    }
    else
    {
      // use createImage to load the image bytes
      Image image = Toolkit.getDefaultToolkit().createImage(buf);

      // if the image is a png file the load might be asynchronous so
      // using the sync method to insure we are synchronously loaded
      // before returning
      sync(image);

      // perform any transformation adjustments to the image
      data.image = data.scale == null ? image : rescaleImage(image, data.scale);
    }
  }

  
////////////////////////////////////////////////////////////////
// Cache
////////////////////////////////////////////////////////////////
  
  /**
   * Trim the cache to free up memory.
   */
  static synchronized void trim()
  {
    log.trace("trim");

    long now = Clock.ticks();
    // The values are copied to an array first so entries can be removed from the map during the
    // loop.
    ImageData[] datas = (ImageData[])cache.values().toArray(new ImageData[cache.size()]);
    for(int i=0; i<datas.length; ++i)
    {
      ImageData data = datas[i];
      if (data.trim(now))
      {
        log.trace("  trim: " + data.cacheKey);
        cache.remove(data.cacheKey);
      }
    }
  }


////////////////////////////////////////////////////////////////
// Thread
////////////////////////////////////////////////////////////////

  /**
   * Image manager thread dequeues ImageData instances and
   * loads them asynchronously.
   */
  static class ImageManagerThread extends Thread
  {
    ImageManagerThread()
    {
      super(Nre.mainThreadGroup, "Ui:ImageManager");
      // As a daemon, this thread does not keep the VM running.
      setDaemon(true);
    }
    
    public void run()
    {
      long lastTrim = Clock.ticks();
      // The outer loop restarts after any Throwable, so a single failure does not end loading for
      // the process.
      while (true)
        try
        {
          while (true)
          {
            // attempt dequeue
            ImageData data = (ImageData)queue.dequeue();
            // Trimming happens only while the queue is empty, and at most once per 60000 ticks.
            if (data == null)
            {
              // trim every minute
              if (Clock.ticks() - lastTrim > 60000)
              {
                lastTrim = Clock.ticks();
                trim();
              }

              // wait for something to hit the queue
              synchronized(queue)
              {
                // The timed wait wakes at least every 10 seconds, so trimming still happens when
                // nothing is queued.
                queue.wait(10000);
              }
              continue;
            }
            
            // load it up
            if (log.isTraceOn()) log.trace("  loading: " + data.cacheKey);
            load(data); 
            if (log.isTraceOn()) log.trace("       ok: " + data.cacheKey + " -> " + data.getWidth() + ',' + data.getHeight());
          }
        }
        catch(Throwable e)
        {
          e.printStackTrace();
        }
    }
  }

////////////////////////////////////////////////////////////////
// imageManager Spy
////////////////////////////////////////////////////////////////

  static class ImageManagerSpy extends SpyByKey
  {
    ImageManagerSpy()
    {
      add("bySize",     new SpyBySize());
      add("byLastUsed", new SpyByLastUsed());
    }
  }

  abstract static class AbstractSpy extends SpyDir implements Comparator
  {
    public void write(SpyWriter out)
      throws Exception
    {
      // The subclass's compare decides the row order. The header links switch between the key,
      // size and last-used views.
      ImageData[] datas;
      synchronized(ImageManager.class)
      {
        datas = (ImageData[])cache.values().toArray(new ImageData[cache.size()]);
      }
      SortUtil.sort(datas, datas, this);

      out.startTable(true);
      out.trTitle("Image Cache [" + datas.length + ']', 3);
      out.w("<tr>")
        .th("<b><a href='/imageManager'>Image</a></b>")
        .th("<b><a href='/imageManager/bySize'>Size</a></b>")
        .th("<b><a href='/imageManager/byLastUsed'>Last Used</a></b>")
        .w("</tr>\n");
      for(int i=0; i<datas.length; ++i)
      {
        ImageData data = datas[i];
        // Integer division, e.g. 1500 bytes shows as "1kb".
        String size = data.fileSize / 1024 + "kb";
        String lastUsed = BRelTime.toString(Clock.ticks() - data.lastUsedTicks);
        out.tr(data.cacheKey, size, lastUsed);
      }
      out.endTable();
    }
  }

  static class SpyByKey extends AbstractSpy
  {
    public int compare(Object a, Object b)
    {
      return SortUtil.compare(((ImageData)a).cacheKey, ((ImageData)b).cacheKey);
    }
  }

  static class SpyBySize extends AbstractSpy
  {
    public int compare(Object a, Object b)
    {
      int asize = ((ImageData)a).fileSize;
      int bsize = ((ImageData)b).fileSize;
      // Larger files are listed first.
      if (asize < bsize) return  1;
      if (asize == bsize) return 0;
      return -1;
    }
  }

  static class SpyByLastUsed extends AbstractSpy
  {
    public int compare(Object a, Object b)
    {
      long aticks = ((ImageData)a).lastUsedTicks;
      long bticks = ((ImageData)b).lastUsedTicks;
      // The least recently used entries are listed first.
      if (aticks < bticks) return -1;
      return 1;
    }
  }
  
  /**
   * IconManager is used to determine the location of an icon from an ORD.  If bajaui.activeTheme
   * isn't set, it returns the same ORD used as a parameter.  Otherwise, it looks for an icon with
   * the same module name and file name in activeTheme.  If it can't find it, it reverts back to the
   * same file name in the icons module.  If it can't find it there, log error and revert back to
   * default (module://icons/x16/error.png).
   *
   */
  private static class IconManager
  {
    /**
     * This will attempt to use the same file in the active theme's module.  If it can't find it in the active
     * theme, it will fall back on the icons module, if it can't find it there it will revert back to the
     * default which is module://icons/x16/error.png and log an error.
     * @param imagePath string representation of ORD
     * @return ord to use to look up image
     */
    public static BOrd getExistingOrd(String imagePath)
    {
      // Only module ords are themed. Every other ord is returned unchanged.
      if (imagePath.startsWith(DEFAULT_MODULE_BASE))
      {
        String newImagePath = moduleBase + imagePath.substring(DEFAULT_MODULE_BASE.length());
        BOrd ord = makeOrd(newImagePath);
        if (ord != null)
          return ord;
        
        // If the file is not found in the theme, the unthemed path is used. With no theme, both
        // attempts resolve the same path.
        ord = makeOrd(imagePath);
        if (ord == null)
        {
          logger.error("icon '" + imagePath + "' could not be found either in active theme module or in icons module.");
          // When neither path resolves, the error icon is used so the caller still gets an image
          // ord.
          return BOrd.make(DEFAULT_MODULE_BASE + NULL_LEX);
        }
        return ord;
      }
      return BOrd.make(imagePath);
    }

    /**
     * Recompute the module base from the active theme.
     */  
    private static final void updateModuleBase()
    {
      String theme = ImageManager.activeTheme;
      moduleBase = DEFAULT_MODULE_BASE;
      if (theme != null && theme.trim().length() > 0)
      {
        try
        {
          Sys.loadModule(theme);
          moduleBase = DEFAULT_MODULE_BASE + theme + "/imageOverrides/";
        }
        catch(ModuleNotFoundException e)
        {
          logger.error("bajaui.activeTheme '" + theme + "' could not be loaded");
        }
      }
    }
    
    private static final BOrd makeOrd(String path)
    {
      try
      {
        // The ord is resolved here only to test that it exists. Any exception means "not found"
        // and yields null.
        BOrd ord = BOrd.make(path);
        ord.get();
        return ord;
      }
      catch(Exception e)
      {
      }
      return null;
    }
    
    private static String moduleBase;
    private static final String DEFAULT_MODULE_BASE = "module://";
    private static final String NULL_LEX = "icons/x16/error.png";
    private static Log logger = Log.getLog("com.tridium.gx.awt");

    static
    {
      updateModuleBase();
    }
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////
  
  private static Log        log   = Log.getLog("gx.image");
  private static HashMap    cache = new HashMap(); 
  private static Queue      queue = new Queue(); 
  private static final Thread thread;
  private static String     activeTheme  = "";
  /**
   * A MediaTracker needs a Component, and an empty anonymous one is enough.
   */
  private static MediaTracker tracker = new MediaTracker(new Component() {});
  static
  {
    // The loader thread starts when the class is initialised, so async loads can run from the
    // first fetch. The spy is registered under "imageManager", which matches the table links.
    thread = new ImageManagerThread();
    thread.start();
    Spy.ROOT.add("imageManager", new ImageManagerSpy());
  }
  
}
