// Stand-in for the host framework's spy page: a page with named child pages, written as a list of links.
package javax.baja.spy;

import java.util.LinkedHashMap;

public class SpyDir extends Spy
{
  public synchronized void add(String name, Spy spy) { kids.put(name, spy); }

  public synchronized void remove(String name) { kids.remove(name); }

  public synchronized Spy get(String name) { return kids.get(name); }

  /** The page below this one of that name (the spy server follows a path through find). */
  public Spy find(String name) { return get(name); }

  public synchronized String[] list() { return kids.keySet().toArray(new String[0]); }

  public void write(SpyWriter out) throws Exception
  {
    for (String name : list()) out.w("<a href='" + name + "'>" + name + "</a><br/>\n");
  }

  private final LinkedHashMap<String, Spy> kids = new LinkedHashMap<>();
}
