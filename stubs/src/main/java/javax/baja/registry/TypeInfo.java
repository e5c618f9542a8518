// Stand-in for the host framework's registry entry of a type.
package javax.baja.registry;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class TypeInfo
{
  TypeInfo(String module, String name, String className)
  {
    this.module = module;
    this.name = name;
    this.className = className;
  }

  public String getModuleName() { return module; }
  public String getTypeName() { return name; }
  public String getTypeClassName() { return className; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public Type getType() { return Sys.getType(module + ":" + name); }

  /** A type check loads the class but does not initialise it (its static code runs at first real use). */
  public boolean is(Type t)
  {
    try { return t != null && t.getTypeClass().isAssignableFrom(Class.forName(className, false, Sys.class.getClassLoader())); }
    catch (ClassNotFoundException e) { throw new javax.baja.sys.TypeNotFoundException(toString()); }
  }
  public boolean is(TypeInfo t) { return is(t.getType()); }
  public boolean isAbstract() { return getType().isAbstract(); }
  public boolean isInterface() { return getType().isInterface(); }
  public boolean isFinal() { return getType().isFinal(); }
  public BObject getInstance() { return getType().getInstance(); }
  /** The friendly type name, as the type gives it, without initialising the class. */
  public String getDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(name); }
  public BIcon getIcon(Context cx) { return getType().getIcon(); }

  /** The type as an agent. */
  public javax.baja.agent.AgentInfo getAgentInfo() throws RegistryException { return new javax.baja.agent.AgentInfo.OfType(this); }

  public String toString() { return module + ":" + name; }

  public boolean equals(Object o) { return o instanceof TypeInfo && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final String module;
  private final String name;
  private final String className;
}
