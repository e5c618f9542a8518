// Stand-in for the host framework's format: text with %script% parts read from a target (parent, name, displayName, slot names, lexicon(module:key)).
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return pattern == null || pattern.length() == 0 ? DEFAULT : new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }

  public String format(Object target) { return format(target, null); }

  public String format(Object target, Context cx)
  {
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      int a = pattern.indexOf('%', i);
      int b = a < 0 ? -1 : pattern.indexOf('%', a + 1);
      if (b < 0) { out.append(pattern.substring(i)); break; }
      out.append(pattern, i, a);
      String script = pattern.substring(a + 1, b);
      out.append(script.length() == 0 ? "%" : eval(target, script, cx));
      i = b + 1;
    }
    return out.toString();
  }

  private static String eval(Object target, String script, Context cx)
  {
    if (script.startsWith("lexicon(") && script.endsWith(")"))
    {
      String arg = script.substring(8, script.length() - 1);
      int colon = arg.indexOf(':');
      return Lexicon.make(arg.substring(0, colon)).getText(arg.substring(colon + 1));
    }
    Object obj = target;
    for (String name : script.split("\\."))
    {
      if (obj == null) return "null";
      if (name.equals("parent")) obj = obj instanceof BComplex ? ((BComplex)obj).getParent() : null;
      else if (name.equals("name")) obj = obj instanceof BComplex ? ((BComplex)obj).getName() : null;
      else if (name.equals("displayName")) obj = obj instanceof BComplex ? ((BComplex)obj).getDisplayName(cx) : null;
      else if (name.equals("type")) obj = obj instanceof BObject ? ((BObject)obj).getType() : null;
      else
      {
        Object v = obj instanceof BComplex ? ((BComplex)obj).get(name) : null;
        if (v == null) v = getter(obj, name);
        if (v == null) return "%err:" + script + "%";
        obj = v;
      }
    }
    return obj instanceof BObject ? ((BObject)obj).toString(cx) : String.valueOf(obj);
  }

  /** The value of the target's public getter getName() or name(), else null. */
  private static Object getter(Object obj, String name)
  {
    String get = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (String m : new String[] { get, name })
    {
      try { return obj.getClass().getMethod(m).invoke(obj); }
      catch (Exception e) {}
    }
    return null;
  }

  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  private final String pattern;
}
