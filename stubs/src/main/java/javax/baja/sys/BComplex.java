// Stand-in for the host framework's component model: a value made of named slots (frozen ones from the class, dynamic ones per instance).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.naming.SlotPath;

public abstract class BComplex extends BValue implements BIPropertyContainer
{
  public static final Type TYPE = Sys.loadType(BComplex.class);

////////////////////////////////////////////////////////////////
// Frozen slot factories (the field name becomes the slot name)
////////////////////////////////////////////////////////////////

  private static Class caller() { return WALKER.walk(s -> s.skip(2).findFirst().get().getDeclaringClass()); }
  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(caller(), null, flags, BBoolean.make(def), 0, facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(caller(), null, flags, BInteger.make(def), 2, facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return new Property(caller(), null, flags, BLong.make(def), 3, facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return new Property(caller(), null, flags, BFloat.make(def), 4, facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return new Property(caller(), null, flags, BDouble.make(def), 5, facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(caller(), null, flags, BString.make(def), 6, facets); }
  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(caller(), null, flags, def, 7, facets); }
  protected static Property newProperty(int flags, BValue def) { return new Property(caller(), null, flags, def, 7, null); }

  protected static Action newAction(int flags, BFacets facets) { return new Action(caller(), null, flags, null, facets); }
  protected static Action newAction(int flags, BValue parameter, BFacets facets) { return new Action(caller(), null, flags, parameter, facets); }

  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(caller(), null, flags, null, facets); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return propInParent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent)p;
  }

  public SlotPath getSlotPath()
  {
    ArrayList<String> names = new ArrayList<>();
    for (BComplex c = this; c.parent != null; c = c.parent) names.add(0, c.getName());
    return new SlotPath("slot", names.toArray(new String[0]));
  }

  public String getDisplayName(Context cx)
  {
    if (parent == null) return getType().getDisplayName(cx);
    return parent.getDisplayName(propInParent, cx);
  }

  public String getDisplayName(Slot slot, Context cx) { return slot.getDisplayName(cx); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name)
  {
    Slot s = getType().getSlot(name);
    if (s != null) return s;
    for (Property p : dynamics) if (p.name.equals(name)) return p;
    return null;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Action ? (Action)s : null;
  }

  public Topic getTopic(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Topic ? (Topic)s : null;
  }

  public Slot[] getSlotsArray()
  {
    ArrayList<Slot> list = new ArrayList<>(getType().getSlots());
    list.addAll(dynamics);
    return list.toArray(new Slot[0]);
  }

  public Property[] getPropertiesArray() { return collect(Property.class, true, true).toArray(new Property[0]); }
  public Property[] getFrozenPropertiesArray() { return collect(Property.class, true, false).toArray(new Property[0]); }
  public Property[] getDynamicPropertiesArray() { return dynamics.toArray(new Property[0]); }
  public Action[] getActionsArray() { return collect(Action.class, true, true).toArray(new Action[0]); }

  public SlotCursor getSlots() { return new SlotCursor(this, getSlotsArray()); }
  public SlotCursor getProperties() { return new SlotCursor(this, getPropertiesArray()); }

  private <T extends Slot> ArrayList<T> collect(Class<T> cls, boolean frozen, boolean dynamic)
  {
    ArrayList<T> list = new ArrayList<>();
    if (frozen) for (Slot s : getType().getSlots()) if (cls.isInstance(s)) list.add(cls.cast(s));
    if (dynamic) for (Property p : dynamics) if (cls.isInstance(p)) list.add(cls.cast(p));
    return list;
  }

  /** A local complex always has its slots loaded. */
  public BComplex loadSlots() { return this; }

  public int getFlags(Slot slot)
  {
    Integer f = flags.get(slot);
    return f == null ? slot.getFlags() : f;
  }

  public void setFlags(Slot slot, int f) { setFlags(slot, f, null); }
  public void setFlags(Slot slot, int f, Context cx) { flags.put(slot, f); }

  public BFacets getSlotFacets(Slot slot)
  {
    BFacets f = facets.get(slot);
    return f == null ? slot.getFacets() : f;
  }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public BValue get(Property prop)
  {
    prop = frozen(prop);
    BValue v = values.get(prop);
    if (v == null && prop.isFrozen() && !values.containsKey(prop) && getType().getSlots().contains(prop))
    {
      v = prop.getDefaultValue();
      if (v instanceof BComplex) { v = v.newCopy(); ((BComplex)v).parent(this, prop); }
      values.put(prop, v);
    }
    return v;
  }

  /** A frozen property as this type has it: a subclass may declare it again with its own default. */
  private Property frozen(Property prop)
  {
    Slot s = prop.isFrozen() ? getType().getSlot(prop.getName()) : null;
    return s instanceof Property ? (Property)s : prop;
  }

  public void set(String name, BValue value) { set(getProperty(name), value, null); }
  public void set(Property prop, BValue value) { set(prop, value, null); }

  public void set(Property prop, BValue value, Context cx)
  {
    if (prop == null) throw new NoSuchSlotException("null");
    prop = frozen(prop);
    if (getSlot(prop.getName()) != prop) throw new NoSuchSlotException(prop.getName());
    BValue old = get(prop);
    if (value instanceof BComplex && value != old)
    {
      if (((BComplex)value).parent != null) throw new IllegalStateException("already parented: " + ((BComplex)value).getName());
      ((BComplex)value).parent(this, prop);
    }
    if (old instanceof BComplex && old != value) ((BComplex)old).parent(null, null);
    values.put(prop, value);
    // a running component stops the child it lets go and starts the one it takes
    if (this instanceof BComponent && ((BComponent)this).isRunning() && old != value)
    {
      if (old instanceof BComponent) ((BComponent)old).stop();
      if (value instanceof BComponent) ((BComponent)value).start();
    }
    notifyChanged(prop, cx);
  }

  void notifyChanged(Property prop, Context cx)
  {
    if (this instanceof BComponent)
    {
      ((BComponent)this).changed(prop, cx);
      ((BComponent)this).notify(BComponentEvent.PROPERTY_CHANGED, prop, get(prop), cx);
    }
    else if (parent != null) parent.notifyChanged(propInParent, cx);
  }

  void parent(BComplex parent, Property prop) { this.parent = parent; this.propInParent = prop; }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : String.valueOf(v); }

  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

////////////////////////////////////////////////////////////////
// Dynamic slots (used by BComponent, and by BStruct for its own copies)
////////////////////////////////////////////////////////////////

  Property addDynamic(String name, BValue value, int f, BFacets fc, Context cx)
  {
    if (name == null) name = "?";
    if (name.endsWith("?"))
    {
      String base = name.substring(0, name.length() - 1);
      if (base.length() == 0) base = value.getType().getTypeName();
      name = base;
      for (int i = 1; getSlot(name) != null; i++) name = base + i;
    }
    if (!SlotPath.isValidName(name)) throw new IllegalNameException(name);
    if (getSlot(name) != null) throw new DuplicateSlotException(name);
    if (value instanceof BComplex && ((BComplex)value).parent != null)
      throw new IllegalStateException("already parented: " + ((BComplex)value).getName());
    Property p = new Property(null, name, f, value, 7, fc);
    dynamics.add(p);
    values.put(p, value);
    if (value instanceof BComplex) ((BComplex)value).parent(this, p);
    return p;
  }

////////////////////////////////////////////////////////////////
// Copies
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().newInstance();
    copy.copySlotsFrom(this);
    return copy;
  }

  void copySlotsFrom(BComplex from)
  {
    for (Property p : from.getFrozenPropertiesArray())
    {
      if (getSlot(p.getName()) != p) continue;
      BValue v = from.get(p);
      values.put(p, v instanceof BComplex ? copyChild(v, p) : v);
      if (from.flags.containsKey(p)) flags.put(p, from.flags.get(p));
    }
    for (Property p : from.dynamics)
    {
      BValue v = from.get(p);
      Property q = new Property(null, p.name, from.getFlags(p), v, 7, from.getSlotFacets(p));
      dynamics.add(q);
      values.put(q, v instanceof BComplex ? copyChild(v, q) : v);
    }
  }

  private BValue copyChild(BValue v, Property p)
  {
    BComplex c = (BComplex)v.newCopy(true);
    c.parent(this, p);
    return c;
  }

  public void copyFrom(BComplex from) { copyFrom(from, null); }

  public void copyFrom(BComplex from, Context cx)
  {
    for (Property p : from.getPropertiesArray())
    {
      BValue v = from.get(p).newCopy(true);
      Property mine = getProperty(p.getName());
      if (mine != null && (mine.isFrozen() || p.isDynamic())) set(mine, v, cx);
      else if (mine == null && this instanceof BComponent) ((BComponent)this).add(p.getName(), v, from.getFlags(p), from.getSlotFacets(p), cx);
    }
  }

  public boolean equivalent(Object obj)
  {
    if (obj == this) return true;
    if (!(obj instanceof BComplex) || obj.getClass() != getClass()) return false;
    BComplex o = (BComplex)obj;
    Property[] a = getPropertiesArray(), b = o.getPropertiesArray();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++)
    {
      if (!a[i].getName().equals(b[i].getName()) || getFlags(a[i]) != o.getFlags(b[i])) return false;
      BValue x = get(a[i]), y = o.get(b[i]);
      if (x == null ? y != null : !x.equivalent(y)) return false;
    }
    return true;
  }

  BComplex parent;
  Property propInParent;
  final HashMap<Property, BValue> values = new HashMap<>();
  final HashMap<Slot, Integer> flags = new HashMap<>();
  final HashMap<Slot, BFacets> facets = new HashMap<>();
  final ArrayList<Property> dynamics = new ArrayList<>();
}
