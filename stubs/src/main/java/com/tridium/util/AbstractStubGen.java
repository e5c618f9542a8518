// Stand-in for the host's generator of concrete stand-ins for abstract classes: here it picks the
// first registered concrete subtype instead of generating one.
package com.tridium.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;

public class AbstractStubGen
{
  public static Class getConcreteClass(Class cls)
    throws ClassNotFoundException
  {
    if (!java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) return cls;
    TypeInfo[] sub = Sys.getRegistry().getConcreteTypes(Sys.loadType(cls).getTypeInfo());
    for (TypeInfo t : sub)
    {
      try { Class c = t.getType().getTypeClass(); if (cls.isAssignableFrom(c)) return c; } catch (Throwable e) {}
    }
    throw new ClassNotFoundException("No concrete class for " + cls.getName());
  }
}
