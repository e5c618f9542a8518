// Stand-in for the host framework's growable array: collects objects and hands them back as an array of its element class.
package javax.baja.util;

import java.util.ArrayList;

public class Array
{
  public Array(Class of) { this.of = of; }

  public void add(Object o) { list.add(o); }

  public void addAll(Object[] a) { for (Object o : a) list.add(o); }

  public int size() { return list.size(); }

  /** The elements, in an array of the element class. */
  public Object trim() { return list.toArray((Object[])java.lang.reflect.Array.newInstance(of, list.size())); }

  private final Class of;
  private final ArrayList<Object> list = new ArrayList<>();
}
