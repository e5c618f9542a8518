// Stand-in for the host framework's simple values: an immutable ordered map of named values (units, min, max, range...).
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.data.BIDataValue;
import javax.baja.units.BUnit;

public final class BFacets extends BSimple
  implements Context
{
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String RADIX = "radix";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  public static BFacets make(String key, BObject value) { return NULL.with(key, value); }
  /** The facets encodeToString wrote. */
  public static BFacets make(String encoded) { try { return (BFacets)NULL.decodeFromString(encoded); } catch (java.io.IOException e) { throw new BajaRuntimeException(e); } }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(k1, v1).with(k2, v2); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(k1, v1, k2, v2).with(k3, v3); }

  public static BFacets make(String[] keys, BIDataValue[] values)
  {
    BFacets f = NULL;
    for (int i = 0; i < keys.length; i++) f = f.with(keys[i], (BObject)values[i]);
    return f;
  }

  public static BFacets make(Map map)
  {
    BFacets f = NULL;
    for (Object e : map.entrySet()) f = f.with(String.valueOf(((Map.Entry)e).getKey()), (BObject)((Map.Entry)e).getValue());
    return f;
  }

  /** a's facets overridden and extended by b's. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null) return b == null ? NULL : b;
    BFacets f = a;
    if (b != null) for (Map.Entry<String, BObject> e : b.map.entrySet()) f = f.with(e.getKey(), e.getValue());
    return f;
  }

  public static BFacets make(BFacets base, String key, BObject value) { return (base == null ? NULL : base).with(key, value); }

  /** The facets with the component's ord under "component": a reference that can travel with a value. */
  public static BFacets makePickle(BFacets base, BComponent c) { return make(base, "component", c.getAbsoluteOrd()); }

  public static BFacets makeRemove(BFacets base, String key)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>(base.map);
    m.remove(key);
    return new BFacets(m);
  }

  public static BFacets makeInt() { return makeInt(null, Integer.MIN_VALUE, Integer.MAX_VALUE, 10); }
  public static BFacets makeInt(int min, int max) { return makeInt(null, min, max, 10); }

  public static BFacets makeInt(BUnit units, int min, int max, int radix)
  {
    BFacets f = make(MIN, BInteger.make(min), MAX, BInteger.make(max), RADIX, BInteger.make(radix));
    return units == null ? f : f.with(UNITS, units);
  }

  public static BFacets makeNumeric() { return makeNumeric(null, 1); }

  public static BFacets makeNumeric(BUnit units, int precision)
  {
    BFacets f = make(PRECISION, BInteger.make(precision));
    return units == null ? f : f.with(UNITS, units);
  }

  public static BFacets makeNumeric(BUnit units, int precision, double min, double max)
  {
    return makeNumeric(units, precision).with(MIN, BDouble.make(min)).with(MAX, BDouble.make(max));
  }

  public static BFacets makeNumeric(BUnit units, BInteger precision, BDouble min, BDouble max) { return makeNumeric(units, precision.getInt(), min.getDouble(), max.getDouble()); }

  public static BFacets makeBoolean() { return makeBoolean("true", "false"); }
  public static BFacets makeBoolean(String trueText, String falseText) { return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText)); }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  private BFacets(LinkedHashMap<String, BObject> map) { this.map = map; }

  private BFacets with(String key, BObject value)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>(map);
    if (value == null) m.remove(key); else m.put(key, value);
    return new BFacets(m);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public boolean isNull() { return map.isEmpty(); }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public BObject get(String key) { return map.get(key); }

  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }

  public BObject getFacet(String key) { return get(key); }

  public BFacets getFacets() { return this; }

  public javax.baja.user.BUser getUser() { return null; }

  public String getLanguage() { return Sys.getLanguage(); }

  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }

  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }

  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }

  public float getf(String key, float def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getFloat() : def; }

  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }

////////////////////////////////////////////////////////////////
// Encoding: key=module:Type:value separated by '|'
////////////////////////////////////////////////////////////////

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (s.length() > 0) s.append('|');
      String v;
      try { v = ((BSimple)e.getValue()).encodeToString(); }
      catch (java.io.IOException x) { throw new BajaRuntimeException(x); }
      s.append(e.getKey()).append('=').append(e.getValue().getType()).append(':').append(v.replace("%", "%25").replace("|", "%7C"));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    BFacets f = NULL;
    if (s.length() == 0) return f;
    for (String item : s.split("\\|"))
    {
      int eq = item.indexOf('=');
      String rest = item.substring(eq + 1);
      int c2 = rest.indexOf(':', rest.indexOf(':') + 1);
      BSimple proto = (BSimple)Sys.getType(rest.substring(0, c2)).getInstance();
      f = f.with(item.substring(0, eq), proto.decodeFromString(rest.substring(c2 + 1).replace("%7C", "|").replace("%25", "%")));
    }
    return f;
  }

  public String toString(Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
      s.append(s.length() > 0 ? "," : "").append(e.getKey()).append('=').append(e.getValue().toString(cx));
    return s.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final LinkedHashMap<String, BObject> map;
}
