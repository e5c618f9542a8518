// Stand-in for the host framework's component model: a complex with identity, dynamic slots, actions, topics and a running state.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.naming.BOrd;

public class BComponent extends BComplex implements javax.baja.nav.BINavNode, javax.baja.space.BISpaceNode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }
  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, null, cx); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    checkAdd(name, value, flags, facets, cx);
    Property p = addDynamic(name, value, flags, facets, cx);
    if (value instanceof BComponent && getComponentSpace() != null) getComponentSpace().mixInsAdded((BComponent)value);
    if (value instanceof BComponent && isRunning()) ((BComponent)value).start();
    if (value instanceof BLink) ((BLink)value).activate();
    added(p, cx);
    notify(BComponentEvent.PROPERTY_ADDED, p, value, cx);
    return p;
  }

  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(String name, Context cx) { remove(getProperty(name), cx); }
  public void remove(Property prop) { remove(prop, null); }
  public void remove(BComponent child) { remove(child.getPropertyInParent(), null); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property prop, Context cx)
  {
    if (prop == null || !dynamics.contains(prop)) throw new NoSuchSlotException(prop == null ? "null" : prop.getName());
    checkRemove(prop, cx);
    BValue old = values.remove(prop);
    dynamics.remove(prop);
    if (old instanceof BComponent && ((BComponent)old).isRunning()) ((BComponent)old).stop();
    if (old instanceof BLink) ((BLink)old).deactivate();
    if (old instanceof BComplex) ((BComplex)old).parent(null, null);
    removed(prop, old, cx);
    notify(BComponentEvent.PROPERTY_REMOVED, prop, old, cx);
  }

  public void rename(Property prop, String newName) { rename(prop, newName, null); }

  public void rename(Property prop, String newName, Context cx)
  {
    if (!dynamics.contains(prop)) throw new NoSuchSlotException(prop.getName());
    if (!javax.baja.naming.SlotPath.isValidName(newName)) throw new IllegalNameException(newName);
    if (getSlot(newName) != null && getSlot(newName) != prop) throw new DuplicateSlotException(newName);
    checkRename(prop, newName, cx);
    String old = prop.name;
    prop.name = newName;
    renamed(prop, old, cx);
    notify(BComponentEvent.PROPERTY_RENAMED, prop, get(prop), cx);
  }

  public void reorder(Property[] order) { reorder(order, null); }

  public void reorder(Property[] order, Context cx)
  {
    ArrayList<Property> list = new ArrayList<>();
    for (Property p : order) if (dynamics.contains(p) && !list.contains(p)) list.add(p);
    for (Property p : dynamics) if (!list.contains(p)) list.add(p);
    dynamics.clear();
    dynamics.addAll(list);
    reordered(cx);
    notify(BComponentEvent.PROPERTIES_REORDERED, null, null, cx);
  }

  /** Move a dynamic property after all the others. */
  public void reorderToBottom(Property prop)
  {
    ArrayList<Property> list = new ArrayList<>(dynamics);
    if (!list.remove(prop)) throw new NoSuchSlotException(prop.getName());
    list.add(prop);
    reorder(list.toArray(new Property[0]));
  }

  /** Move a dynamic property before all the others. */
  public void reorderToTop(Property prop)
  {
    ArrayList<Property> list = new ArrayList<>(dynamics);
    if (!list.remove(prop)) throw new NoSuchSlotException(prop.getName());
    list.add(0, prop);
    reorder(list.toArray(new Property[0]));
  }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }
  public void setFacets(Slot slot, BFacets facets, Context cx)
  {
    if (slot.isDynamic()) slot.facets = facets;  // a dynamic slot is the component's own: its facets are these
    this.facets.put(slot, facets);
  }

////////////////////////////////////////////////////////////////
// Children
////////////////////////////////////////////////////////////////

  public BValue[] getChildren() { return getChildren(BValue.class); }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    ArrayList<T> list = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (cls.isInstance(v)) list.add((T)v);
    }
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** The mix-in of that type among this component's children, or null. */
  public BIMixIn getMixIn(Type type)
  {
    for (BIMixIn m : getChildren(BIMixIn.class)) if (((BObject)m).getType().is(type)) return m;
    return null;
  }

  public BLink[] getLinks() { return getChildren(BLink.class); }

  /** The links in this component's tree whose source is this component. */
  public Knob[] getKnobs()
  {
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    java.util.ArrayList<Knob> list = new java.util.ArrayList<>();
    if (root instanceof BComponent) addKnobs((BComponent)root, list);
    return list.toArray(new Knob[0]);
  }

  private void addKnobs(BComponent c, java.util.ArrayList<Knob> list)
  {
    for (BLink l : c.getLinks())
    {
      try { if (l.getSourceComponent() == this) list.add(new Knob(l)); }
      catch (RuntimeException unresolved) {}
    }
    for (BComponent kid : c.getChildComponents()) addKnobs(kid, list);
  }
  public javax.baja.category.BCategoryMask getCategoryMask() { return categoryMask; }
  public void setCategoryMask(javax.baja.category.BCategoryMask mask, Context cx) { categoryMask = mask; }
  private javax.baja.category.BCategoryMask categoryMask = javax.baja.category.BCategoryMask.NULL;

  /** The links of this component whose target is the given slot. */
  public BLink[] getLinks(Slot slot)
  {
    ArrayList<BLink> list = new ArrayList<>();
    for (BLink l : getLinks()) if (l.getTargetSlotName().equals(slot.getName())) list.add(l);
    return list.toArray(new BLink[0]);
  }

  public void removeAll()
  {
    for (Property p : getDynamicPropertiesArray()) remove(p, null);
  }

  public String toPathString() { return getSlotPath().getBody(); }

  /** The display names from the root down to this component, separated by '/'. */
  public String toDisplayPathString(Context cx)
  {
    String s = getDisplayName(cx);
    for (BComplex p = getParent(); p != null && p.getParent() != null; p = p.getParent()) s = p.getDisplayName(cx) + "/" + s;
    return s;
  }
  public BOrd getSlotPathOrd() { return BOrd.make("station:|" + getSlotPath()); }
  public BOrd getHandleOrd() { return BOrd.make("station:|h:" + getHandle()); }
  /** The ord of the component in its space: its handle ord. */
  public BOrd getOrdInSpace() { return BOrd.make("h:" + getHandle()); }
  /** A station's component: its slot path ord; in another space (a workbench tool's): its absolute ord. */
  public BOrd getNavOrd() { return toolSpace() != null ? getAbsoluteOrd() : getSlotPathOrd(); }
  public String getNavName() { return getName(); }
  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }
  public javax.baja.nav.BINavNode getNavParent() { return getParent() instanceof javax.baja.nav.BINavNode ? (javax.baja.nav.BINavNode)getParent() : null; }
  public boolean hasNavChildren() { return getNavChildren().length > 0; }
  public javax.baja.nav.BINavNode getNavChild(String navName) { return get(navName) instanceof javax.baja.nav.BINavNode ? (javax.baja.nav.BINavNode)get(navName) : null; }
  public javax.baja.nav.BINavNode[] getNavChildren() { return getChildren(javax.baja.nav.BINavNode.class); }
  public BIcon getNavIcon() { return getIcon(); }

  /** The space of a component: the station's space for a component of a station's tree, else none. */
  public javax.baja.space.BComponentSpace getComponentSpace()
  {
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    return root instanceof BStation ? ((BStation)root).space() : javax.baja.space.BComponentSpace.spaceOf(root);
  }

  public javax.baja.space.BComponentSpace getSpace() { return getComponentSpace(); }

  /** Load remote components; local ones are always loaded. */
  public static void lease(BComponent[] components, int depth) { for (BComponent c : components) c.lease(depth); }
  /** In a space other than a station's (e.g. a workbench tool's): the space's ord and the slot path. */
  public BOrd getAbsoluteOrd()
  {
    javax.baja.space.BComponentSpace space = toolSpace();
    return space != null ? BOrd.make(space.getAbsoluteOrd() + "|" + getSlotPath()) : BOrd.make("local:|" + getSlotPathOrd());
  }
  /** The component's space when it is not a station's (e.g. a workbench tool's), else null. */
  private javax.baja.space.BComponentSpace toolSpace()
  {
    javax.baja.space.BComponentSpace space = getComponentSpace();
    return space != null && !(space.getRootComponent() instanceof BStation) ? space : null;
  }
  public BOrd getOrdInSession() { return getSlotPathOrd(); }
  /** The session of this component's space (a fox session's for a component reached through it); the local host without a space. */
  public javax.baja.naming.BISession getSession() { javax.baja.space.BComponentSpace s = getComponentSpace(); return s == null ? javax.baja.naming.BLocalHost.INSTANCE : s.getSession(); }

  /** The host the component lives on: the nearest host above it, else this machine. */
  public javax.baja.naming.BHost getHost()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof javax.baja.naming.BHost) return (javax.baja.naming.BHost)p;
    return javax.baja.naming.BLocalHost.INSTANCE;
  }

  /** Whether the component sits in a running station's tree. */
  /** Is the component cut to the clipboard, waiting to be moved by a paste? */
  public boolean isPendingMove() { return pendingMove; }

  public boolean isMounted()
  {
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    return root == Sys.getStation();
  }

  public BValue getActionParameterDefault(Action action)
  {
    BValue p = action.getParameterDefault();
    return p == null ? null : p.newCopy();
  }

  /** Add a link that passes the source slot's events to this component's target slot. */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source, sourceSlot, targetSlot);
    add(name, link);
    return link;
  }

  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  /** Whether a link from the source slot to this component's target slot can be made. */
  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    if (source == null || sourceSlot == null || targetSlot == null) return LinkCheck.makeInvalid("missing source or slot");
    if (targetSlot.isTopic()) return LinkCheck.makeInvalid("target is a topic");
    if (sourceSlot.isAction() && !targetSlot.isAction()) return LinkCheck.makeInvalid("action to property");
    if (targetSlot.isProperty() && (targetSlot.getFlags() & Flags.READONLY) != 0) return LinkCheck.makeInvalid("target is readonly");
    return LinkCheck.makeValid();
  }

  /** A new link from the source slot to this component's target slot, to be added to this component. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return new BLink(source, sourceSlot, targetSlot); }

  public BComponent loadSlots() { return this; }

  /** What the user of the context may do on the component: everything, for the one user of this VM. */
  public javax.baja.security.BPermissions getPermissions(Context cx) { return javax.baja.security.BPermissions.all; }
  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long time) {}

////////////////////////////////////////////////////////////////
// Running state
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  public final void start()
  {
    if (running) return;
    running = true;
    try { started(); }
    catch (Exception e) { e.printStackTrace(); }
    for (BComponent kid : getChildComponents()) kid.start();
    try { descendantsStarted(); }
    catch (Exception e) { e.printStackTrace(); }
  }

  public final void stop()
  {
    if (!running) return;
    for (BComponent kid : getChildComponents()) kid.stop();
    running = false;
    try { stopped(); }
    catch (Exception e) { e.printStackTrace(); }
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void started() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void stopped() throws Exception {}
  public void changed(Property property, Context context) {}
  public void added(Property property, Context context) {}
  public void removed(Property property, BValue oldValue, Context context) {}
  public void renamed(Property property, String oldName, Context context) {}
  public void reordered(Context context) {}
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context) {}
  public void checkRemove(Property property, Context context) {}
  public void checkRename(Property property, String newName, Context context) {}
  public boolean isParentLegal(BComponent parent) { return true; }
  /** Called when the station's clock was moved by the shift. */
  public void clockChanged(BRelTime shift) throws Exception {}
  /** Called on every component of the station once the whole station has started. */
  public void stationStarted() throws Exception {}
  /** Called when the first subscriber subscribes and when the last one leaves. */
  public void subscribed() {}
  public void unsubscribed() {}
  public boolean isSubscribed() { return !subscribers.isEmpty(); }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action) { return invoke(action, null, null); }
  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Run the action for a caller that does not wait for it: here at once, with no future. */
  public javax.baja.util.IFuture post(Action action, BValue arg, Context cx)
  {
    invoke(action, arg, cx);
    return null;
  }

  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String name = "do" + Character.toUpperCase(action.getName().charAt(0)) + action.getName().substring(1);
    for (Class c = getClass(); c != null; c = c.getSuperclass())
    {
      for (Method m : c.getDeclaredMethods())
      {
        if (!m.getName().equals(name)) continue;
        Class[] ps = m.getParameterTypes();
        Object[] args;
        if (ps.length == 0) args = new Object[0];
        else if (ps.length == 1 && ps[0] == Context.class) args = new Object[] { cx };
        else if (ps.length == 1 && (arg == null || ps[0].isInstance(arg))) args = new Object[] { arg };
        else if (ps.length == 2 && ps[1] == Context.class && (arg == null || ps[0].isInstance(arg))) args = new Object[] { arg, cx };
        else continue;
        try
        {
          m.setAccessible(true);
          Object r = m.invoke(this, args);
          notify(BComponentEvent.ACTION_INVOKED, action, arg, cx);
          return r instanceof BValue ? (BValue)r : null;
        }
        catch (InvocationTargetException e)
        {
          if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
          if (e.getCause() instanceof Error) throw (Error)e.getCause();
          throw new BajaRuntimeException(e.getCause());
        }
        catch (IllegalAccessException e)
        {
          throw new BajaRuntimeException(e);
        }
      }
    }
    throw new NoSuchSlotException(getClass().getName() + "." + name);
  }

  /** The spy page's table of this component's properties. */
  public void spy(javax.baja.spy.SpyWriter out) throws Exception
  {
    out.startProps(getType().toString());
    for (Property p : getPropertiesArray()) out.prop(p.getName(), get(p));
    out.endProps();
  }

  public void fire(Topic topic, BValue event, Context cx)
  {
    notify(BComponentEvent.TOPIC_FIRED, topic, event, cx);
  }

  void notify(int id, Slot slot, BValue value, Context cx)
  {
    for (Subscriber s : new ArrayList<>(subscribers)) s.event(new BComponentEvent(id, this, slot, value, cx));
  }

  /** The component's handle, unique in this VM, used by "h:" ords. */
  public synchronized Object getHandle()
  {
    if (handle == null) handle = Integer.toHexString(nextHandle.incrementAndGet());
    return handle;
  }

  /** Give the component the handle a saved document held (the station's read); later handles come after it. */
  public synchronized void setHandle(Object h)
  {
    handle = String.valueOf(h);
    nextHandle.accumulateAndGet(Integer.parseInt(handle, 16), Math::max);
  }

  private static final java.util.concurrent.atomic.AtomicInteger nextHandle = new java.util.concurrent.atomic.AtomicInteger();
  private String handle;
  ArrayList<Subscriber> subscribers = new ArrayList<>();
  private boolean running;
  boolean pendingMove;
}
