// Stand-in for the host Hx framework's element attributes: styles or event scripts added by name and written into the element the op writes.
package javax.baja.hx;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PropertiesCollection
{
  public void add(String name, String value) { props.put(name, value); }

  public abstract void write(HxOp op);

  protected final LinkedHashMap<String, String> props = new LinkedHashMap<>();

  /** Written as one style attribute: style="name: value; ...". */
  public static class Styles extends PropertiesCollection
  {
    public void write(HxOp op)
    {
      StringBuilder s = new StringBuilder();
      for (Map.Entry<String, String> e : props.entrySet()) s.append(e.getKey()).append(": ").append(e.getValue()).append("; ");
      op.getHtmlWriter().w(" style=\"").safe(s.toString().trim()).w("\"");
    }
  }

  /** Written as one attribute per event: name="script". */
  public static class Events extends PropertiesCollection
  {
    public void write(HxOp op)
    {
      for (Map.Entry<String, String> e : props.entrySet()) op.getHtmlWriter().w(" ").w(e.getKey()).w("=\"").safe(e.getValue()).w("\"");
    }
  }
}
