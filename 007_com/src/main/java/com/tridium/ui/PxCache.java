/*
 * Caches decoded Px widget trees keyed by target, Px file ord, dynamic unique id, user and
 * language. get works out which Px source serves the target. If an entry exists and its file is
 * unchanged, get rebinds its bindings to the target and returns it. Otherwise it evicts least
 * recently used entries, decodes the XML into a widget, binds it, wraps it in a new component
 * space and stores it. get and the spy both synchronize on the class, and entries are stamped with
 * Clock ticks on every hit and insert.
 */
package com.tridium.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BDynamicPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BDataFile;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.SortUtil;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.user.BUser;

/**
 * PxCache maintains a cache of decoded px widgets and their component spaces.
 */
public class PxCache
{

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  public static synchronized Item get(OrdTarget op, BAbstractPxView pxView)
    throws Exception
  {
    // A null view is looked up under the empty view name.
    return get(op, pxView != null ? pxView.getName() : "", pxView);
  }

  /**
   * A BDataFile target is itself the Px file. Otherwise a BPxView supplies a file ord, and a
   * BDynamicPxView supplies a unique id with pxFileOrd left null. A non-file target with no view,
   * or with another view type, throws IllegalArgumentException.
   */
  public static synchronized Item get(OrdTarget op,  String viewName, BAbstractPxView pxView)
    throws Exception
  {
    BObject target = op.get();

    BOrd pxFileOrd = BOrd.NULL;
    String uid = "";
    if (target instanceof BDataFile)
    {
      pxFileOrd = op.getOrd();
    }
    else
    {
      if (pxView == null) throw new IllegalArgumentException("pxView cannot be null when using " + target.getType());
      if (pxView instanceof BPxView)
        pxFileOrd = ((BPxView)pxView).getPxFile();
      else if (pxView instanceof BDynamicPxView)
        uid = ((BDynamicPxView)pxView).getUniqueId(op);
      else
        throw new IllegalArgumentException("Don't know how to handle " + pxView.getType());
    }

    if (log.isTraceOn())
      log.trace(op.getOrd() + " [" + target.getType() + "] px=" + pxFileOrd
                    + " type=" + (pxView != null ? pxView.getType() : null));
    // The key also records op's user and language, so each user and language combination gets its
    // own decoded copy.
    Key key = new Key(target, pxFileOrd, uid, op);
    Item item = (Item)cache.get(key);
    if (item!=null)
    {
      // check time stamp
      if (!item.hasFileBeenModified())
      {
        if (log.isTraceOn()) log.trace("  cached");
        // The cached widget tree is reused, so its bindings are resolved again against the current
        // target. Bumping lastUsedTicks keeps the entry away from eviction.
        bindAll(target, item.widget, op);
        item.lastUsedTicks = Clock.ticks();
        return item;
      }
      else
      {
        if (log.isTraceOn()) log.trace("  cache out of date");
        // The stale entry is dropped here and rebuilt below with a fresh file timestamp.
        cache.remove(key);
      }
    }

    // if cache is too big, lets remove old line
    int max = getMaxCacheSize();
    // Evicts entries until there is room for the new one, so the cache holds at most max items
    // (or just the new one when max is zero or less).
    while (!cache.isEmpty() && cache.size() > max-1)
      removeLeastRecentlyUsed();

    // decode
    Context cx = new BasicContext(op.getUser(), op.getLanguage());
    // file stays null for dynamic views, so Item.hasFileBeenModified always reports false for
    // them. They stay cached until evicted.
    BIFile file = null;
    if (log.isTraceOn()) log.trace("  load");
    BWidget widget = null;
    if (!pxFileOrd.isNull())
    {
      file = (BIFile)pxFileOrd.get(target);
      widget = new PxDecoder(file, cx).decodeDocument();
    }
    else
    {
      BComponent comp = op.getComponent();
      // first try and see if the target has implemented xml generation
      if (pxView != null && viewName != null && pxView instanceof BDynamicPxView && Sys.getStation() == null && comp != null && comp.isMounted())
      {
        try
        {
          String reflectKey = "reflectProperty:" + viewName + ":generateXml";
          BString xml = (BString)comp.getComponentSpace().fw(109,
                                                                          comp,
                                                                          reflectKey,
                                                                          null, op);
          // The XML string is encoded as UTF-8 bytes for the decoder stream.
          InputStream in = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
          widget = new PxDecoder(comp.getNavOrd(), in, op).decodeDocument();
        }
        catch (Throwable ignore)
        {
        }
      }
      if (widget == null)
      {
        // Fallback: the view builds the XML for the target, and it is decoded with the user's
        // context.
        String xml = ((BDynamicPxView)pxView).generateXml(target, op);
        widget = new PxDecoder(op.getOrd(),
                               (InputStream)new ByteArrayInputStream(xml.getBytes("UTF-8")),
                               cx).decodeDocument();
      }
    }
    // load binds the new tree against the target before it is cached.
    BComponentSpace space = load(target, widget, op);

    // cache it
    item = new Item(key, file, space);
    item.lastUsedTicks = Clock.ticks();
    cache.put(key, item);
    return item;
  }

  /**
   * Reads the cache limit from the system property niagara.ui.pxCache.max. Both a missing and a
   * non-numeric value give 10.
   */
  static int getMaxCacheSize()
  {
    try
    {
      return Integer.parseInt(System.getProperty("niagara.ui.pxCache.max", "10"));
    }
    catch (Exception e)
    {
      return 10;
    }
  }

  /**
   * Scans every entry for the smallest lastUsedTicks. Because >= skips equal values, the first
   * entry seen wins a tie. Each call removes at most one entry and does nothing on an empty map.
   */
  static void removeLeastRecentlyUsed()
  {
    Iterator it = cache.values().iterator();
    Item lru = null;
    while (it.hasNext())
    {
      Item item = (Item)it.next();
      if (lru != null && item.lastUsedTicks >= lru.lastUsedTicks) continue;
      lru = item;
    }
    if (lru != null)
    {
      if (log.isTraceOn()) log.trace("  remove LRU " + lru.key);
      cache.remove(lru.key);
    }
  }

  /**
   * Binds the widget's bindings against the target, then makes the widget the root of a new
   * component space.
   */
  static BComponentSpace load(BObject target, BWidget widget, Context cx)
    throws Exception
  {
    // bind
    bindAll(target, widget, cx);

    // make space
    BComponentSpace space = new BComponentSpace("foo", null, BOrd.make("foo:"));
    space.setRootComponent(widget);
    return space;
  }

  /**
   * Walks component-valued properties depth first. A BBinding is bound, and its own children are
   * not searched.
   */
  static void bindAll(BObject target, BComponent comp, Context cx)
  {
    SlotCursor cursor = comp.getProperties();
    while (cursor.nextComponent())
    {
      BComponent kid = (BComponent) cursor.get();
      if (kid instanceof BBinding)
        bind(target, (BBinding)kid, cx);
      else
        bindAll(target, kid, cx);
    }
  }

  /**
   * Resolves the binding's ord relative to base. A permission failure or an unresolved ord only
   * logs a warning, which is skipped for null ords, and leaves the binding unchanged so the
   * remaining bindings are still processed.
   */
  static void bind(BObject base, BBinding binding, Context cx)
  {
    BOrd ord = binding.getOrd();
    try
    {
      OrdTarget target = ord.resolve(base, cx);
      // An unreadable target is turned into a PermissionException so it takes the permission
      // warning path instead of being bound.
      if (!target.canRead()) throw new PermissionException();
      Binder.updateBinding(binding, target);
    }
    catch (PermissionException e)
    {
      if (ord != null && !ord.isNull())
        Binder.log.warning("no read permission: " + ord);
    }
    catch (Exception e)
    {
      if (ord != null && !ord.isNull())
        Binder.log.warning("unresolved: " + ord);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Utilities
//////////////////////////////////////////////////////////////////////////

  static class Key
  {
    /**
     * The hash is computed once in the constructor, so the key's fields must not change after
     * that.
     */
    public int hashCode() { return hashCode; }
    public boolean equals(Object obj)
    {
      if (obj == null) return false;
      if (!(obj instanceof Key)) return false;
      Key key = (Key)obj;
      // user is compared by reference; the other fields use equals.
      return target.equals(key.target) &&
             pxFileOrd.equals(key.pxFileOrd) &&
             uid.equals(key.uid) &&
             lang.equals(key.lang) &&
             user == key.user;
    }
    public String toString() { return targetToString() + ' ' + pxFileOrd + ' ' + uid; }
    public String targetToString()
    {
      if (target.isComponent())
        return target.asComponent().toPathString();
      else
        return target.toDebugString();
    }

    /**
     * A context with no user or language is filled in with the shared placeholder user and the
     * system language. Keys therefore never hold null in the fields used by equals and hashCode.
     */
    Key(BObject target, BOrd pxFileOrd, String uid, Context cx) {
      this.target   = target;
      this.pxFileOrd    = pxFileOrd;
      this.uid      = uid;
      if (cx != null) {
        this.user       = cx.getUser();
        this.lang       = cx.getLanguage();
      }
      if (lang == null) lang = Sys.getLanguage();
      if (user == null) user = dummyUser;
      // XOR of the field hashes. Equal keys share the same user reference and equal values, so
      // they get equal hashes.
      hashCode = target.hashCode() ^ pxFileOrd.hashCode() ^ uid.hashCode() ^ lang.hashCode() ^ user.hashCode();
    }
    BObject target;
    BOrd pxFileOrd;
    String uid;
    BUser user;
    String lang;
    int    hashCode;
  }
  /**
   * Placeholder user shared by every key built without a user, so such keys can match one another.
   */
  static final BUser dummyUser = new BUser();

  public static class Item
  {
    /**
     * Re-resolves the file through its nav ord to read its current last-modified time. Any
     * difference from the captured time, earlier or later, counts as modified.
     */
    boolean hasFileBeenModified()
    {
      if (file == null) return false;
      BIFile x = (BIFile)file.getNavOrd().get();
      return !x.getLastModified().equals(fileTime);
    }

    /**
     * The space's root component must be a BWidget, because the cast below throws otherwise.
     */
    Item(Key key, BIFile file, BComponentSpace space)
    {
      initCache();
      this.key = key;
      this.file = file;
      this.fileTime = (file==null ? BAbsTime.NULL : file.getLastModified());
      this.space = space;
      this.widget = (BWidget)space.getRootComponent();
    }

    /**
     * Set by get under the class lock and read by the eviction scan and the spy.
     */
    long lastUsedTicks;
    final Key key;
    final BIFile file;
    final BAbsTime fileTime;
    public final BComponentSpace space;
    public final BWidget widget;
    public HashMap cache;

    private final void initCache()
    {
      this.cache = new HashMap();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Debugging
//////////////////////////////////////////////////////////////////////////

  static HashMap cache = new HashMap();
  static Log log = Log.getLog("px.cache");

  static { Spy.ROOT.add("pxCache", new PxCacheSpy()); }
  /**
   * Debug page: copies the cached items while holding the class lock, then computes ages and
   * renders the table outside it. SortUtil sorts the items together with their ages.
   */
  static class PxCacheSpy extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      Item[] items;
      synchronized (PxCache.class)
      {
        items = (Item[])cache.values().toArray(new Item[cache.size()]);
      }
      long now = Clock.ticks();
      Long[] ages = new Long[items.length];
      // An age is the number of ticks since the item's last use.
      for (int i=0; i<ages.length; ++i) ages[i] = new Long(now - items[i].lastUsedTicks);
      SortUtil.sort(ages, items);

      out.startTable(true);
      out.trTitle("PxCache [max=" + getMaxCacheSize() +
                  ']', 4);
      out.w("<tr>")
        .th("Target")
        .th("PxFile")
        .th("UID")
        .th("Age")
        .w("</tr>\n");
      for (int i=0; i<items.length; ++i)
      {
        Item item = items[i];
        // BRelTime.toString turns the tick difference into readable relative-time text.
        String age = BRelTime.toString(now - item.lastUsedTicks);
        out.tr(item.key.targetToString(), item.key.pxFileOrd, item.key.uid, age);
      }
      out.endTable();
    }
  }

}
