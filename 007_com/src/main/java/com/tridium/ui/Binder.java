/*
 * Tracks a widget's bindings, resolves their ords on a background thread and pushes each result
 * into the bindings. bind groups bindings by ord into shared Items. start supplies the base target
 * and context and spawns a worker thread. Every checkItemsDelay milliseconds (default 500) the
 * worker batch-resolves Items not yet resolved, subscribes to their target components and updates
 * the bindings and their widgets. A component event clears the resolved flag of the Items on that
 * component, so the next pass re-resolves them. stop ends the thread and subscriptions, and save
 * writes bound bindings back, grouped by space.
 */
package com.tridium.ui;

import com.tridium.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * Binder manages bindings for a widget.  It does background
 * resolution of the ords for the bindings and then manages
 * updating of the bindings based on changes to
 * target component.
 */
public class Binder
  extends Subscriber
{

////////////////////////////////////////////////////////////////
//                        Public API
////////////////////////////////////////////////////////////////

  /**
   * Construct for the given owner widget.
   */
  public Binder(BWidget owner)
  {
    // The three maps are created and the worker is cleared before the owner is stored; nothing
    // runs until start is called.
    initFields();
    this.owner = owner;
  }

  /**
   * Bind the map.
   */
  public synchronized void bind(BBinding map)
  {
    if (log.isTraceOn()) log.trace("bind(" + map + ')');

    BOrd ord = map.getOrd();
    try
    {
      // A binding whose ord has variables is not registered at all, and neither is one whose
      // variable check throws.
      if (ord.hasVariables()) return;
    }
    catch (Exception e)
    {
      return;
    }

    // Bindings with equal ords share one Item, so one resolve serves them all; two widgets bound
    // to the same ord give one Item holding two bindings.
    Item item = (Item)byOrd.get(ord);
    if (item == null)
    {
      item = new Item(ord);
      byOrd.put(ord, item);
    }
    item.bindings.add(map);
    byBinding.put(map, item);
    // Clearing the flag makes the next worker pass resolve this ord again, which also refreshes
    // the other bindings already sharing the Item.
    item.resolved = false;

    // A worker is spawned here only if start has already run; otherwise start spawns it, so bind
    // and start may come in either order.
    checkWorker();
  }

  /**
   * Unbind the map.
   */
  public synchronized void unbind(BBinding map)
  {
    if (log.isTraceOn()) log.trace("unbind(" + map + ')');

    // A binding that was never bound is ignored; the Item stays in byOrd even after its last
    // binding is removed.
    Item item = (Item)byBinding.get(map);
    if (item != null)
    {
      byBinding.remove(map);
      item.bindings.remove(map);
    }
  }

  /**
   * Get the widget owning the bindings.
   */
  public BWidget getOwner() { return owner; }

  /**
   * Get the list of all ords.
   */
  public BOrd[] getAllOrds()
  {
    // When nothing is bound, the shared empty array is returned instead of a new one.
    if (byOrd.size() == 0) return noOrds;
    return (BOrd[])byOrd.keySet().toArray(new BOrd[byOrd.size()]);
  }

  /**
   * Get the list of all bindings.
   */
  public BBinding[] getAllBindings()
  {
    if (byBinding.size() == 0) return noBindings;
    return (BBinding[])byBinding.keySet().toArray(new BBinding[byBinding.size()]);
  }

  /**
   * Get the list of all bindings for the given ord.
   */
  public BBinding[] getBindingsForOrd(BOrd ord)
  {
    Item item = (Item)byOrd.get(ord);
    if (item == null) return noBindings;
    ArrayList b = item.bindings;
    return (BBinding[])b.toArray(new BBinding[b.size()]);
  }

  /**
   * Return if all bindings are bound.
   */
  public boolean getAllResolved()
  {
    // True when there are no bindings; otherwise each binding's own isBound decides, not the
    // Items' resolved flags.
    boolean resolved = true;
    BBinding[] binds = getAllBindings();
    for(int i=0; i<binds.length; ++i)
    {
      if (!binds[i].isBound()) resolved = false;
    }
    return resolved;
  }

  /**
   * Start manager with given base and context.
   */
  public synchronized void start(OrdTarget base, Context context)
  {
    if (log.isTraceOn()) log.trace("start(" + base.getOrd() + ')');
    this.base = base;
    this.context = context;
    // isAlive must be set before checkWorker, which will not spawn a worker while it is false.
    isAlive = true;
    checkWorker();
  }

  /**
   * Stop the manager.
   */
  public void stop()
  {
    if (log.isTraceOn()) log.trace("stop()");
    // Clearing isAlive ends the worker loop after its current pass, and interrupt cuts its sleep
    // short; the maps are then released.
    unsubscribeAll();
    isAlive = false;
    if (worker != null) worker.interrupt();
    worker = null;
    byOrd = null;
    byBinding = null;
  }

  /**
   * Save bindings back to their targets.
   */
  public void save(Context cx)
    throws Exception
  {
    // build map of bindings mapped by space
    if (bindingClass == null) bindingClass = classFor("[Ljavax.baja.ui.BBinding;", false);
    // Unbound bindings are skipped and the rest are grouped by their target's space; bindingClass
    // is the element type of the BBinding array class name, so these Arrays hold BBinding
    // elements.
    Array noSpace = new Array(bindingClass, 16);
    HashMap spaceMap = new HashMap();
    BBinding[] bindings = getAllBindings();
    for(int i=0; i<bindings.length; ++i)
    {
      if (!bindings[i].isBound()) continue;
      BSpace space = bindings[i].getTarget().getSpace();
      if (space == null)
      {
        noSpace.add(bindings[i]);
        continue;
      }

      Array spaceBindings = (Array)spaceMap.get(space);
      if (spaceBindings == null)
      {
        if (bindingClass == null) bindingClass = classFor("[Ljavax.baja.ui.BBinding;", false);
        spaceMap.put(space, spaceBindings = new Array(bindingClass));
      }
      spaceBindings.add(bindings[i]);
    }

    // now save each one
    Iterator entries = spaceMap.entrySet().iterator();
    while (entries.hasNext())
    {
      Map.Entry entry = (Map.Entry)entries.next();
      BSpace space = (BSpace)entry.getKey();
      Array spaceBindings = (Array)entry.getValue();
      // In a component space every save of that space goes into one transaction committed once;
      // other spaces save each binding directly with cx. A save that throws stops the whole
      // method, leaving later groups unsaved.
      if (space instanceof BComponentSpace)
      {
        BComponentSpace cs = (BComponentSpace)space;
        Transaction tx = cs.newTransaction(cx);
        Iterator i = spaceBindings.iterator();
        while (i.hasNext())
          ((BBinding)i.next()).save(tx);
        tx.commit();
      }
      else
      {
        Iterator i = spaceBindings.iterator();
        while (i.hasNext())
          ((BBinding)i.next()).save(cx);
      }
    }

    // bindings whose target has no space save directly with the caller's context
    Iterator n = noSpace.iterator();
    while (n.hasNext())
      ((BBinding)n.next()).save(cx);
  }

////////////////////////////////////////////////////////////////
// Subscriber
////////////////////////////////////////////////////////////////

  /**
   * Event handler for subscribed component events.
   */
  public void event(BComponentEvent event)
  {
    // Only the flags are cleared here; the actual re-resolve and widget update happen on the
    // worker's next checkItems pass.
    Item[] items = (Item[])byTargetComponent.get(event.getSourceComponent());
    if (items == null) return;
    for(int i=0; i<items.length; ++i)
      items[i].resolved = false;
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  protected synchronized void checkWorker()
  {
    // All three conditions together keep at most one worker per binder and none before start or
    // after stop.
    if (byBinding.size() > 0  &&
        isAlive &&
        worker == null)
    {
      // base is always set here, because isAlive only becomes true in start after base is stored.
      worker = new Worker("Ui:Binder:" + base.getOrd().toString());
      if (log.isTraceOn()) log.trace("spawn worker");
      worker.start();
    }
  }

  protected void checkItems()
  {
    // find who needs resolving
    Item[] items = null;
    // Only the scan of byOrd holds the lock; resolving, subscribing and widget updates run outside
    // it, so bind and unbind are not blocked by slow resolves.
    synchronized(this)
    {
      if (itemClass == null) itemClass = classFor("[Lcom.tridium.ui.Binder$Item;", false);
      Array acc = new Array(itemClass);
      Iterator it = byOrd.values().iterator();
      while (it.hasNext())
      {
        Item item = (Item)it.next();
        BOrd ord = item.ord;
        if (!item.resolved && ord != null && !ord.isNull())
          acc.add(item);
      }
      // Items with a null or isNull ord are never resolved; with nothing pending the pass ends
      // here.
      if (acc.size() == 0) return;
      items = (Item[])acc.trim();
    }
    if (log.isTraceOn()) log.trace("resolve #" + items.length);

    // resolve
    BOrd[] ords = new BOrd[items.length];
    for (int i=0; i<items.length; i++) ords[i] = items[i].ord;
    // One batch resolves every pending ord against the base's current object with the start
    // context; result index i belongs to items[i].
    BatchResolve batch = new BatchResolve(ords).resolve(base.get(), context);

    // process results
    int len = items.length;
    HashMap toSubscribe = new HashMap(len*2);
    for (int i=0; i<len; ++i)
    {
      Item item = items[i];
      if (batch.isResolved(i))
      {
        item.target = batch.getTarget(i);
        postResolve(item, toSubscribe);
      }
      else
        log.warning("unresolved: " + item.ord);
      // The flag is set even on failure, so an unresolvable ord is logged once and not retried
      // until an event, bind or unresolve clears it; its target keeps the previous value.
      item.resolved = true;
    }

    // subscribe
    int subscribeSize = toSubscribe.size();
    if (subscribeSize > 0)
    {
      if (log.isTraceOn()) log.trace("  subscribe #" + subscribeSize);
      // toSubscribe is keyed by component, so a component shared by several Items is subscribed
      // once.
      try { subscribe((BComponent[])toSubscribe.values().toArray(new BComponent[subscribeSize]), 0, null); }
      catch (Throwable e) { log.error("subscribe", e); }
    }

    // check for resolved in case change while resolving
    try
    {
      for (int i=0; i<items.length; ++i)
      {
        Item item = items[i];
        // If the target now yields a different object than the component recorded at subscription,
        // the ord is resolved again by itself; a failure there keeps the old target.
        if (item.target != null &&
            item.targetComponent != null &&
            item.targetComponent != item.target.get())
        {
          try { item.target = item.ord.resolve(base.get(), context); } catch (Exception e) {}
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }

    // propagate changes to widgets
    for (int i=0; i<items.length; ++i)
    {
      // Every Item in this pass updates its bindings, including failed ones, whose target may be
      // null on their first attempt.
      try { updateBindings(items[i].bindings, items[i].target); }
      catch (Throwable e) { log.error("update", e); }
    }
  }

  void postResolve(Item item, HashMap toSubscribe)
  {
    // An Item is subscribed at most once: later resolves keep the first targetComponent and
    // byTargetComponent entry, even if the component differs.
    if (item.target == null) return;

    if (log.isTraceOn()) log.trace("resolved " + item.ord + " -> " + item.target.get());

    BComponent comp = item.target.getComponent();
    if (comp == null || item.subscribed) return;

    item.subscribed = true;
    item.targetComponent = comp;
    toSubscribe.put(comp, comp);
    Item[] itemsByComp = (Item[])byTargetComponent.get(comp);
    // Each component maps to an array of Items; adding one builds a longer array that replaces the
    // old entry.
    itemsByComp = itemsByComp == null ? new Item[]{ item } : (Item[])ArrayUtil.addOne(itemsByComp, item);
    byTargetComponent.put(comp, itemsByComp);
  }

  protected void unresolve()
  {
    // Marks every Item that still has a binding for the next worker pass; an Item shared by
    // several bindings appears more than once, which is harmless.
    Item[] items = (Item[])byBinding.values().toArray(new Item[byBinding.size()]);
    for(int i=0; i<items.length; ++i)
      items[i].resolved = false;
  }

  protected void updateBindings(ArrayList bindings, OrdTarget target)
  {
    for(int i=0; i<bindings.size(); ++i)
      updateBinding((BBinding)bindings.get(i), target);
  }

  protected static void updateBinding(BBinding binding, OrdTarget target)
  {
    try
    {
      if (log.isTraceOn()) log.trace("  updateBinding " + binding);
      // The steps run in order: fw, targetChanged, then fireTargetChanged; an exception skips the
      // rest of this block, but the widget's bindingsChanged below still runs.
      binding.fw(303, target, null, null, null);
      binding.targetChanged();
      binding.fireTargetChanged(null);
    }
    catch (Throwable e) { e.printStackTrace(); }

    try { binding.getWidget().bindingsChanged(); }
    catch (Throwable e) { e.printStackTrace(); }
  }

  static Class classFor(String className, boolean wholeArray)
  {
    try
    {
      // With wholeArray false the element type is returned, so "[Ljavax.baja.ui.BBinding;" gives
      // the BBinding class; a missing class becomes NoClassDefFoundError.
      Class found =Class.forName(className);
      if (!wholeArray)
        found = found.getComponentType();
      return found;
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  private final void initFields()
  {
    byBinding = new HashMap();
    byOrd = new HashMap();
    byTargetComponent = new HashMap();
    isAlive = false;
    worker = null;
  }


////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  /**
   * Worker is the thread which performs the resolve
   * and targetChanged updates.
   */
  class Worker
    extends Thread
  {

    /** Constructor **/
    Worker(String name)
    {
      super(name);
      this.binder = Binder.this;
    }

    public void run()
    {
      Binder binder = this.binder;
      // Each pass runs checkItems and then sleeps; exceptions are printed only while alive, so the
      // interrupt from stop ends the loop quietly.
      while(binder.isAlive)
      {
        try
        {
          binder.checkItems();
          Thread.sleep(checkItemsDelay);
        }
        catch (Throwable e) { if (binder.isAlive) e.printStackTrace(); }
      }
    }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

    final Binder binder;

  }


////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  /**
   * Item manages information known about one
   * ord.  One ord can be shared by multiple
   * bindings.
   */
  static class Item
  {
    public String toString() { return ord.toString(); }
    Item(BOrd ord) { this.ord = ord; bindings = new ArrayList(4); }

    BOrd ord;
    ArrayList bindings;
    /**
     * resolved false means the next pass must resolve this ord; subscribed and targetComponent
     * record the component first subscribed for it.
     */
    boolean resolved;
    OrdTarget target;
    boolean subscribed;
    BComponent targetComponent;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static long checkItemsDelay = new Long(System.getProperty("bajaui.binder.checkItemsDelay", "500")).longValue();
  public static final Log log = Log.getLog("binder");

  final static BOrd[] noOrds = new BOrd[0];
  final static BBinding[] noBindings = new BBinding[0];

  BWidget owner;
  /**
   * byBinding maps each binding to its Item, byOrd maps each ord to its Item, and
   * byTargetComponent maps a subscribed component to an array of Items.
   */
  HashMap byBinding;
  HashMap byOrd;
  HashMap byTargetComponent;
  protected boolean isAlive;
  OrdTarget base;
  Worker worker;
  Context context;
  /**
   * These element-type caches are static, so they are shared by all binders and filled on first
   * use.
   */
  static Class bindingClass; // lazy loaded
  static Class itemClass;
}
