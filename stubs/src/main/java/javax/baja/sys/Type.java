// Stand-in for the host framework's type system: a class's type, its module:Name spec and its frozen slots.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public class Type
{
  Type(Class cls) { this.cls = cls; }

  public Class getTypeClass() { return cls; }

  public String getTypeName()
  {
    String n = cls.getSimpleName();
    return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }

  public String getModuleName() { return Sys.getRegistry().moduleNameFor(cls); }

  public BModule getModule() { return Sys.loadModule(getModuleName()); }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(getModuleName(), getTypeName()); }

  public TypeInfo getTypeInfo() { return Sys.getRegistry().getTypeInfo(this); }

  public String getDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getTypeName()); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public Type getSuperType()
  {
    Class s = cls.getSuperclass();
    return s != null && BObject.class.isAssignableFrom(s) ? Sys.loadType(s) : null;
  }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(javax.baja.registry.TypeInfo t) { return t != null && is(t.getType()); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isFinal() { return Modifier.isFinal(cls.getModifiers()); }

  /** The type's DEFAULT when it declares one, else a new instance. */
  public BObject getInstance()
  {
    try
    {
      Field f = cls.getDeclaredField("DEFAULT");
      if (Modifier.isStatic(f.getModifiers()) && BObject.class.isAssignableFrom(f.getType()))
      {
        f.setAccessible(true);
        if (f.get(null) != null) return (BObject)f.get(null);  // a complex type's DEFAULT may be left null
      }
    }
    catch (NoSuchFieldException e) {}
    catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
    return newInstance();
  }

  public BObject newInstance()
  {
    try
    {
      Constructor c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("cannot make " + this, e);
    }
  }

  /** The type's frozen slots, in order. */
  public Slot[] getSlotsArray() { return getSlots().toArray(new Slot[0]); }

  /** The frozen slots: the superclass's first, then this class's static Slot fields in order. */
  synchronized List<Slot> getSlots()
  {
    if (slots != null) return slots;
    ArrayList<Slot> list = new ArrayList<>();
    Type sup = getSuperType();
    if (sup != null) list.addAll(sup.getSlots());
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || s.declaring != cls) continue;
        if (s.name == null) s.name = f.getName();
        // A property declared again under an inherited property's name takes its place with its own default.
        Slot old = null;
        for (Slot o : list) if (o.name.equals(s.name)) old = o;
        if (old instanceof Property && s instanceof Property) list.set(list.indexOf(old), s);
        else list.add(s);
      }
      catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
    }
    slots = Collections.unmodifiableList(list);
    return slots;
  }

  Slot getSlot(String name)
  {
    for (Slot s : getSlots()) if (s.getName().equals(name)) return s;
    return null;
  }

  public String toString() { return getModuleName() + ":" + getTypeName(); }

  private final Class cls;
  private List<Slot> slots;
}
