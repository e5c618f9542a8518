// Stand-in for the host widget toolkit: a named list of most recently used strings, newest first.
package javax.baja.ui.options;

import java.util.ArrayList;
import java.util.Arrays;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMruOptions
  extends BOptions
{
  public static final Property history = newProperty(0, "", null);
  public static final Property max = newProperty(0, 10, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruOptions.class);

  public static BMruOptions make(String name) { return (BMruOptions)load("mru." + name, TYPE); }

  /**
   * The strings, newest first.
   */
  public String[] getHistory()
  {
    String h = getString(history);
    return h.length() == 0 ? new String[0] : h.split("\n");
  }

  /** Picks which history strings a list shows. */
  public interface MruFilter { boolean include(String value); }

  /** The strings the filter takes (all for a null filter), newest first. */
  public String[] getHistory(MruFilter filter)
  {
    String[] all = getHistory();
    if (filter == null) return all;
    ArrayList list = new ArrayList();
    for (String v : all) if (filter.include(v)) list.add(v);
    return (String[])list.toArray(new String[list.size()]);
  }

  /**
   * Put the value first (once) and save.
   */
  public void save(String value)
  {
    if (value == null || value.length() == 0) return;
    ArrayList list = new ArrayList(Arrays.asList(getHistory()));
    list.remove(value);
    list.add(0, value);
    while (list.size() > getInt(max)) list.remove(list.size() - 1);
    setString(history, String.join("\n", (String[])list.toArray(new String[list.size()])), null);
    save();
  }
}
