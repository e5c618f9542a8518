// Stand-in for the host framework's name map: an immutable map from slot names to display texts, encoded "name=text;...".
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap extends BSimple
{
  public static final BNameMap DEFAULT = new BNameMap(new LinkedHashMap());

  /** A copy of base with name mapped to text. */
  public static BNameMap make(BNameMap base, String name, String text)
  {
    LinkedHashMap m = new LinkedHashMap(base.map);
    m.put(name, text);
    return new BNameMap(m);
  }

  private BNameMap(LinkedHashMap map) { this.map = map; }

  /** The text for name as a format, or null. */
  public BFormat get(String name) { return map.get(name) == null ? null : BFormat.make((String)map.get(name)); }

  public String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (Object o : map.entrySet())
    {
      Map.Entry e = (Map.Entry)o;
      if (s.length() > 0) s.append(';');
      s.append(e.getKey()).append('=').append(e.getValue());
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    LinkedHashMap m = new LinkedHashMap();
    if (s.length() > 0)
    {
      String[] pairs = s.split(";");
      for (int i = 0; i < pairs.length; i++)
      {
        int eq = pairs[i].indexOf('=');
        m.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
      }
    }
    return new BNameMap(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameMap.class);

  private final LinkedHashMap map;
}
