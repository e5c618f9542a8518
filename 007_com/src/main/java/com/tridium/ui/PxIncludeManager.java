package com.tridium.ui;

import java.util.Comparator;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxProperty;
import javax.baja.util.Queue;

/**
 * PxIncludeManager manages BPxIncludes.  It provides optional caching
 * services for includes based on a queue.
 *
 */
public final class PxIncludeManager
{

  /**
   * Delegates to the one cache strategy chosen in the static initializer. With the widget cache
   * this returns at once, and the result reaches the include later through fw on the background
   * thread. With no cache, loading runs on the caller's thread.
   */
  public static final void load(BPxInclude include)
  {
    pxIncludeCache.load(include);
  }

  /**
   * Under the widget cache this drops every entry regardless of age. Under NoCache it does
   * nothing.
   */
  public static final void trimAll()
  {
    pxIncludeCache.trimAll();
  }

  /**
   * Strategy for loading includes. Exactly one instance is created, in the static initializer.
   */
  private static abstract class PxIncludeCache
  {
    abstract void load(BPxInclude include);
    abstract void trimAll();
  }

  /** WidgetCache keeps a cache of working BWidgets in the sytem
   * All load requests are queued and processed on a single
   * background thread.  Items older than 15 minutes are removed from
   * the cache hierarchy.
   */
  private static final class WidgetCache
    extends PxIncludeCache
  {
    /**
     * Milliseconds, compared against differences of Clock.ticks(): 15 * 60 * 1000 = 900000.
     */
    private static final long TRIM_AGE = 15 * 60 * 1000;  // 15 minutes

    private HashMap cache;
    private Queue queue;

    /**
     * Only queues the request. WidgetCacheThread dequeues it and calls doLoad, so the caller never
     * blocks on decoding.
     */
    final void load(BPxInclude include)
    {
      queue.enqueue(include);
    }

    /**
     * Process a load request. First, check for a cache item. If
     * present, load. Otherwise create a new cache item. Send off to
     * view and fire action.
     */
    private final void doLoad(BPxInclude include)
    {
      BOrd pxFileOrd = include.getOrd();
      // A null ORD gets the same all-null fw call as a failed load, so every request produces
      // exactly one fw call.
      if (pxFileOrd.isNull())
      {
        include.fw(307, null, null, null, null);
        return;
      }

      try
      {
        BOrd basePxOrd = include.getBaseOrd();
        if (basePxOrd != null)
        {

          //  combine with the base ORD and normalize
          pxFileOrd = BOrd.make(basePxOrd, pxFileOrd).normalize();
        }

        // for efficient access, load the Item, so 
        // we can get the needed fields on one trip 
        // through the synchronized block.  
        Item item;
        BIFile pxFile = null;
        // The lookup, the decode and the insert happen under one lock, so trim and trimAll wait
        // until a new entry is complete.
        synchronized(cache)
        {
          // The key is the combined, normalized ORD, so one file reached through different base
          // ORDs shares one entry.
          item = (Item)cache.get(pxFileOrd);
          if (item == null)
          {
            if (log.isTraceOn()) log.trace("  notCached");
            //  resolve the pxOrd to a BIFile
            pxFile = (BIFile)pxFileOrd.resolve().get();

            PxDecoder pd = new PxDecoder(pxFile);
            item = new Item();

            item.key   = pxFileOrd;

            //  decode the root and take ownership
            item.root  = pd.decodeDocument();
            //  get the px properties and take ownership
            item.props = pd.getPxProperties();

            //  save the pxFile so we can return it as a
            //  parms to fw() below.
            item.file = pxFile;

            //  get the array of ORDs
            Array a = new Array(bOrdArrayClass != null ? bOrdArrayClass : (bOrdArrayClass=classOf("[Ljavax.baja.naming.BOrd;",false)));
            // The ORDs are collected from the cached tree, which is never substituted, so origOrds
            // always holds the unsubstituted values.
            findOrds(item.root,a);

            item.origOrds = (BOrd[])a.trim();

            cache.put(pxFileOrd, item);
          }
          else
          {
            if (log.isTraceOn()) log.trace("  cached");
          }
        }

        // Written on every hit or miss; trim measures age from this value.
        item.lastUsedTicks = Clock.ticks();

        //  copy the cached widget tree; if the copy fails
        //  reload the tree from the Px file
        BWidget root = null;
        try
        {
          // The cached tree is never handed out. Each request gets its own copy, so setBaseOrd and
          // subOrds change only that copy. If copying fails, the file is decoded again, but props
          // and ORDs still come from the cached item.
          root = (BWidget)item.root.newCopy(true);
        }
        catch(Throwable t)
        {
          // Sets pxFile, so fw receives this freshly resolved file rather than item.file.
          pxFile = (BIFile)pxFileOrd.resolve().get();
          PxDecoder pd = new PxDecoder(pxFile);
          root = pd.decodeDocument();

          if (log.isTraceOn())
          {
            log.trace("Could not newCopy on Widget tree. Reloading from Px file");
          }
        }

        setBaseOrd(basePxOrd, root);

        // Builds new PxProperty objects for each request, so the cached array and its elements are
        // never passed to the include.
        PxProperty[] props = new PxProperty[item.props.length];
        for(int i=0; i<props.length; i++)
        {
          PxProperty p = item.props[i];
          props[i] = new PxProperty(p.getName(), p.getTypeSpec(), p.getValue(), p.getTargets());
        }

        // A fresh array per request, so changes to it cannot alter item.origOrds.
        BOrd[] ords = new BOrd[item.origOrds.length];
        System.arraycopy(item.origOrds, 0, ords, 0, ords.length);

        // Still null here only when the entry was cached and the copy succeeded.
        if (pxFile == null) 
        {
          pxFile = item.file;
        }

        //  sub in the variables and set the resulting Ords
        //  in the loaded component tree. 
        // WARNING: subOrds may throw an exception; in that case
        // the catch below fires with null values instead of the
        // loaded sub tree
        subOrds(root, include.getVariables());

        // The success path; a failure anywhere above goes to the catch instead.
        include.fw(307, root, props, ords, pxFile);
      }//try
      catch(Throwable t)
      {
        // Any failure, including decoding, resolving or substitution, ends in an all-null fw call.
        t.printStackTrace();
        include.fw(307, null, null, null, null);
      }
    }//doLoad()

    /** Remove all entries older than TRIM_AGE */
    private final void trim()
    {
      // The same lock as the lookup in doLoad, so no entry is removed while a load is inserting.
      synchronized(cache)
      {
        log.trace("trim");

        long now = Clock.ticks();
        // Iterates over a snapshot, so removing entries does not disturb the map's iterator.
        Item[] items = (Item[])cache.values().toArray(new Item[cache.size()]);
        for(int i=0; i<items.length; i++)
        {
          Item item = items[i];
          // An entry last used 16 minutes ago gives 960000 > 900000 and is removed. The next
          // request for it decodes the file again.
          if (now - item.lastUsedTicks > TRIM_AGE)
          {
            log.trace("  trim: " + item.key);
            cache.remove(item.key);
          }
        }
      }
    }

    final void trimAll()
    {
      log.warning("Entire cache cleared");
      synchronized(cache)
      {
        cache.clear();
      }
    }

    static Class bOrdArrayClass;

    /**
     * With isComponent false, "[Ljavax.baja.naming.BOrd;" yields the element class of that array
     * type. A missing class becomes NoClassDefFoundError.
     */
    static Class classOf(String arrayType, boolean isComponent)
    {
      try
      {
        Class c = Class.forName(arrayType);
        if (!isComponent) c = c.getComponentType();
        return c;
      }
      catch(ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    private final void init()
    {
      cache = new HashMap();
      queue = new Queue();
    }

    /**
     * Runs from the static initializer. It registers the spy under the same name NoCache uses and
     * starts the single thread that serves the queue.
     */
    private WidgetCache()
    {
      super();
      init();
      Spy.ROOT.add("pxIncludeManager", new WidgetCacheSpy());
      new WidgetCacheThread().start();
      if (log.isTraceOn()) log.trace("Activated PxInclude WidgetCache");
    }

    /**
     * One cached decode per normalized ORD. The root, props and origOrds are shared by all
     * requests and only copied from.
     */
    private static class Item
    {
      BOrd          key;
      long          lastUsedTicks;
      BWidget       root;
      PxProperty[]  props;
      BOrd[]        origOrds;
      BIFile        file;
    }

    private final class WidgetCacheSpy
      extends Spy
      implements Comparator
    {
      public final void write(SpyWriter out)
        throws Exception
      {
        Item[] items;
        synchronized(cache)
        {
          items = (Item[])cache.values().toArray(new Item[cache.size()]);
        }
        // Sorts by lastUsedTicks in ascending order, so the least recently used entries are listed
        // first.
        SortUtil.sort(items, items, this);

        out.startTable(true);

        out.trTitle("PxInclude WidgetCache [" + items.length + "]", 2);
        out.w("<tr>").th("<b>PxInclude</b>").th("<b>Last Used</b>").w("</tr>\n");
        for(int i=0; i<items.length; i++)
        {
          Item item = items[i];
          // Shown as time elapsed since last use, not as a clock time.
          String lastUsed = BRelTime.toString(Clock.ticks()-item.lastUsedTicks);
          out.tr(item.key, lastUsed);
        }

        out.endTable();
      }
       //
       // Comparator
       //

       public final int compare(Object a, Object b)
       {
         long aticks = ((Item)a).lastUsedTicks;
         long bticks = ((Item)b).lastUsedTicks;
         if (aticks<bticks) return -1;
         else return 1;
       }
     }

     private class WidgetCacheThread
       extends Thread
     {
       WidgetCacheThread()
       {
         super("Ui:PxIncludeManagerWidgetCache");
       }

       /**
        * Drains the queue completely, then trims at most once every 60000 ms, then waits up to
        * 10000 ms before polling again.
        */
       public void run()
       {
         long lastTrim = Clock.ticks();
         while(true)
         {
           // Catching inside the outer loop keeps the thread alive after a failing load or trim;
           // queued items are handled on the next pass.
           try
           {
             while(true)
             {
               BPxInclude include = (BPxInclude)queue.dequeue();
               if (include == null) break;
               if (log.isTraceOn()) log.trace("loading: " + include.getOrd());
               doLoad(include);
               if (log.isTraceOn()) log.trace("  ok");
             }

             // Trimming is checked only once the queue is empty, so a steady stream of requests
             // delays it.
             if (Clock.ticks()-lastTrim > 60000)
             {
               lastTrim = Clock.ticks();
               trim();
             }
             synchronized(queue) { queue.wait(10000L); }
           }
           catch(Throwable t) { t.printStackTrace(); }
         }
      }
    }
  }

  private static final class NoCache
    extends PxIncludeCache
  {
    /**
     * Runs on the caller's thread, and every call decodes the file again.
     */
    final void load(BPxInclude include)
    {
      BOrd pxFileOrd = include.getOrd();
      if (pxFileOrd.isNull())
      {
        include.fw(307, null, null, null, null);
        return;
      }

      try
      {
        BOrd basePxOrd = include.getBaseOrd();
        if (basePxOrd != null)
        {
          //  combine with the base ORD and normalize
          pxFileOrd = BOrd.make(basePxOrd, pxFileOrd).normalize();
        }

        //  resolve the pxOrd to a BIFile
        BIFile pxFile = (BIFile)pxFileOrd.resolve().get();
        PxDecoder pd = new PxDecoder(pxFile);

        BWidget root = pd.decodeDocument();

        //  get the array of PxProperties
        PxProperty[] props = pd.getPxProperties();

        //  get the array of ORDs
        Array a = new Array(bOrdArrayClass != null ? bOrdArrayClass : (bOrdArrayClass=classOf("[Ljavax.baja.naming.BOrd;",false)));
        findOrds(root,a);
        // Collected before subOrds runs, so these are the unsubstituted ORD values.
        BOrd[] ords = (BOrd[])a.trim();

        setBaseOrd(basePxOrd, root);

        //  sub in the variables and set the resulting Ords
        //  in the loaded component tree.
        // WARNING: subOrds may throw an exception; in that case
        // the catch below fires with null values instead of the
        // loaded sub tree
        subOrds(root, include.getVariables());

        include.fw(307, root, props, ords, pxFile);
      }
      catch(Throwable t)
      {
        t.printStackTrace();
        include.fw(307, null, null, null, null);
      }
    }

    /**
     * Nothing is kept, so there is nothing to trim.
     */
    final void trimAll() {}

    static Class bOrdArrayClass;

    static Class classOf(String arrayType, boolean isComponent)
    {
      try
      {
        Class c = Class.forName(arrayType);
        if (!isComponent) c = c.getComponentType();
        return c;
      }
      catch(ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    private NoCache()
    {
      super();

      Spy.ROOT.add("pxIncludeManager", new NoCacheSpy());
      if (log.isTraceOn()) log.trace("No PxInclude caching is active");
    }

    private static class NoCacheSpy
      extends Spy
    {
      public void write(SpyWriter out)
        throws Exception
      {

        out.w("<p>No PxInclude Caching is currently active!</p>");
      }
    }
  }

  /**
   * Sets the base ORD of the BWidget and its children.
   * Used to adapt relative ORDs to actual locations. This
   * is used by the BPxInclude.
   */
  private static final void setBaseOrd(BOrd base, BWidget w)
  {
    // Applied to the whole widget subtree before subOrds runs.
    w.fw(205, base, null, null, null);

    //  for all children of type BWidget perform a setBaseOrd recursively
    BWidget[] kids = (BWidget[])w.getChildren(bWidgetClass != null ? bWidgetClass : (bWidgetClass=classOf("[Ljavax.baja.ui.BWidget;",false)));
    for(int i=0; i<kids.length; i++) setBaseOrd(base, kids[i]);
  }

  /**
   * Depth first: a component's own BOrd children are added before those of its descendants. A null
   * component adds nothing.
   */
  private static final void findOrds(BComponent c, Array a)
  {
    if (c == null) return;
    a.addAll(c.getChildren(bOrdArrayClass != null ? bOrdArrayClass : (bOrdArrayClass=classOf("[Ljavax.baja.naming.BOrd;",false))));

    BComponent[] kids = c.getChildComponents();
    for(int i=0; i<kids.length; i++) findOrds(kids[i], a);
  }

  /**
   * Substitutes in the variables.  Iterates through
   * all the ORDs in the component tree and calls substitute on them.
   */
  private static final void subOrds(BComponent c, BFacets vars)
    throws Exception
  {
    // Replaces every BOrd-valued property in the tree with its substituted form. If an exception
    // occurs partway, the tree is left partly substituted and the caller reports nulls.
    if (c == null) return;

    Property[] props = c.getPropertiesArray();
    for(int i=0; i<props.length; i++)
    {
      BValue val = c.get(props[i]);
      if (val instanceof BOrd)
      {
        BOrd ord = (BOrd)val;
        c.set(props[i], ord.substitute(vars));
      }
    }//for

    BComponent[] kids = c.getChildComponents();
    for(int i=0; i<kids.length; i++) subOrds(kids[i], vars);
  }

  /**
   * Obtain the runtime class of the specified class name.
   *
   * @param isComponent if true, return the named class,
   *   otherwise return its component type.
   */
  static Class classOf(String arrayType, boolean isComponent)
  {
    try
    {
      Class c = Class.forName(arrayType);
      if (!isComponent) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

//////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////

  private static Log            log = Log.getLog("pxInclude");
  /**
   * Assigned once in the static initializer and never reassigned.
   */
  private static PxIncludeCache pxIncludeCache;

  static Class bWidgetClass;
  static Class bOrdArrayClass;




//////////////////////////////////////////////////////
// Static
//////////////////////////////////////////////////////

  static
  {
    // Defaults to "none". The value is lowercased and trimmed, so " Widget " also enables caching;
    // any other value selects NoCache.
    String s = System.getProperty("niagara.pxInclude.cache", "none");
    s = s.toLowerCase().trim();
    if (s.equals("widget")) pxIncludeCache = new WidgetCache();
    else pxIncludeCache = new NoCache();
  }


}
