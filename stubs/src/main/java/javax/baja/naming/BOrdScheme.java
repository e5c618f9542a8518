// Stand-in for the host framework's ord schemes: a scheme type of the registry files (found by its static INSTANCE) parses its queries and resolves them from the target before.
package javax.baja.naming;

import java.lang.reflect.Field;
import java.util.HashMap;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public abstract class BOrdScheme extends BObject
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  public OrdQuery parse(String body) { return new BasicQuery(id, body); }

  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query);

  /**
   * The scheme with this id: the registry's scheme type named after it (IpScheme for "ip"), found
   * by its static INSTANCE and loaded on first use, as the host loads a scheme.
   */
  public static BOrdScheme lookup(String id)
  {
    synchronized (schemes)
    {
      if (!schemes.containsKey(id))
      {
        for (TypeInfo t : Sys.getRegistry().getTypes())
          if (t.getTypeName().equalsIgnoreCase(id + "Scheme")) load(t);
        schemes.putIfAbsent(id, null);
      }
      return schemes.get(id);
    }
  }

  private static void load(TypeInfo t)
  {
    Class c;
    try { c = Class.forName(t.getTypeClassName(), false, BOrdScheme.class.getClassLoader()); }
    catch (Throwable e) { return; }
    if (!BOrdScheme.class.isAssignableFrom(c)) return;
    try
    {
      Field f = c.getDeclaredField("INSTANCE");
      f.setAccessible(true);
      BOrdScheme s = (BOrdScheme)f.get(null);
      schemes.putIfAbsent(s.id, s);
    }
    catch (Exception e)
    {
      System.err.println("cannot load ord scheme " + t + ": " + e);
    }
  }

  private static final HashMap<String, BOrdScheme> schemes = new HashMap<>();
  private final String id;
}
