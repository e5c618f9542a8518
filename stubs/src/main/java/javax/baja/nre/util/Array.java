// Stand-in for the host framework's growable array that trims to a typed Java array.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class Array<T> implements Iterable<T>
{
  public Array() { this(Object.class); }

  public Array(Class<?> of) { this.of = of; }

  public Array(Class<?> of, int capacity) { this.of = of; list.ensureCapacity(capacity); }

  public Array(T[] items)
  {
    this.of = items.getClass().getComponentType();
    for (T t : items) list.add(t);
  }

  public Array<T> add(T item) { list.add(item); return this; }
  public Array<T> add(int index, T item) { list.add(index, item); return this; }
  public Array<T> push(T item) { list.add(item); return this; }
  public Array<T> addAll(T[] items) { for (T t : items) list.add(t); return this; }
  public Array<T> addAll(Array<T> items) { list.addAll(items.list); return this; }

  public T get(int i) { return list.get(i); }
  public Array<T> set(int i, T item) { list.set(i, item); return this; }
  public T remove(int i) { return list.remove(i); }
  public boolean remove(Object item) { return list.remove(item); }
  public T last() { return list.get(list.size() - 1); }
  public T pop() { return list.remove(list.size() - 1); }
  public Object[] array() { return trim(); }

  /** The items the filter accepts, in order. */
  public Array<T> filter(IFilter f)
  {
    Array<T> x = new Array<>(of);
    for (T t : list) if (f.accept(t)) x.list.add(t);
    return x;
  }

  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public boolean contains(Object item) { return list.contains(item); }
  public int indexOf(Object item) { return list.indexOf(item); }
  public Array<T> clear() { list.clear(); return this; }

  @SuppressWarnings("unchecked")
  /** The results of the function on each item, in an array of the class. */
  public Array apply(Class<?> of, ILambda f)
  {
    Array x = new Array(of);
    for (T t : list) x.list.add(f.eval(t));
    return x;
  }

  /** A sorted copy; this array keeps its order. */
  public Array<T> sort() { return sort((a, b) -> ((Comparable<Object>)a).compareTo(b)); }

  /** A copy sorted by the comparator; this array keeps its order. */
  public Array<T> sort(Comparator<? super T> c) { Array<T> a = copy(); a.list.sort(c); return a; }

  public Array<T> copy()
  {
    Array<T> a = new Array<>(of);
    a.list.addAll(list);
    return a;
  }

  /** The items as a Java array of the element class. */
  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(of, list.size())); }

  /** A list iterator, as the host gives. */
  public java.util.ListIterator<T> iterator() { return list.listIterator(); }

  public String toString() { return list.toString(); }

  private final Class<?> of;
  private final ArrayList<T> list = new ArrayList<>();
}
