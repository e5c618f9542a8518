// Stand-in for the host framework's type spec: a "module:Name" value naming a type.
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("null", null);
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(String spec)
  {
    if (spec == null || spec.equals("null") || spec.indexOf(':') < 0) return NULL;
    return make(spec.substring(0, spec.indexOf(':')), spec.substring(spec.indexOf(':') + 1));
  }

  public static BTypeSpec make(String module, String type) { return new BTypeSpec(module, type); }

  public static BTypeSpec make(Type type) { return type.getTypeSpec(); }

  private BTypeSpec(String module, String type) { this.module = module; this.type = type; }

  public boolean isNull() { return this == NULL; }
  public String getModuleName() { return module; }
  public String getTypeName() { return type; }

  public Type getResolvedType() { return Sys.getType(toString()); }
  public TypeInfo getTypeInfo() { return getResolvedType().getTypeInfo(); }
  public BObject getInstance() { return getResolvedType().getInstance(); }

  public String encodeToString() throws java.io.IOException { return toString(); }
  public String toString() { return type == null ? "null" : module + ":" + type; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String module;
  private final String type;
}
