// Stand-in for the host framework's sort helper: sorts an array, or sorts values by their keys.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  @SuppressWarnings("unchecked")
  public static int compare(Object a, Object b)
  {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a instanceof String && b instanceof String) return ((String)a).compareToIgnoreCase((String)b);
    return ((Comparable<Object>)a).compareTo(b);
  }

  public static void sort(Object[] a) { sort(a, a, true); }

  public static void sort(Object[] keys, Object[] values) { sort(keys, values, true); }

  public static void sort(Object[] keys, Object[] values, boolean ascending)
  {
    Comparator<Object> c = (a, b) -> ascending ? compare(a, b) : compare(b, a);
    sort(keys, values, c);
  }

  /** Sorts keys and moves each value with its key. */
  public static void sort(Object[] keys, Object[] values, Comparator c)
  {
    Integer[] idx = new Integer[keys.length];
    for (int i = 0; i < idx.length; i++) idx[i] = i;
    Object[] k = keys.clone(), v = values.clone();
    Arrays.sort(idx, (x, y) -> c.compare(k[x], k[y]));
    for (int i = 0; i < idx.length; i++) { keys[i] = k[idx[i]]; values[i] = v[idx[i]]; }
  }
}
