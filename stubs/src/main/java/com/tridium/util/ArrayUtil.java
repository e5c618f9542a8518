// Stand-in for the host framework's array helpers.
package com.tridium.util;

import java.lang.reflect.Array;

public class ArrayUtil
{
  /**
   * A copy of the array, of the same component type, with the item added at the end.
   */
  public static Object[] addOne(Object[] array, Object item)
  {
    Object[] copy = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length + 1);
    System.arraycopy(array, 0, copy, 0, array.length);
    copy[array.length] = item;
    return copy;
  }

  /**
   * A copy of the first array, of the same component type, with the second's items added at the end.
   */
  public static Object[] add(Object[] array, Object[] items)
  {
    Object[] copy = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length + items.length);
    System.arraycopy(array, 0, copy, 0, array.length);
    System.arraycopy(items, 0, copy, array.length, items.length);
    return copy;
  }

  /**
   * A copy of the array, of the same component type, less the first element equal to the item
   * (the array itself when none is).
   */
  public static Object[] removeOne(Object[] array, Object item)
  {
    for (int i = 0; i < array.length; i++)
    {
      if (array[i] == null ? item != null : !array[i].equals(item)) continue;
      Object[] copy = (Object[])Array.newInstance(array.getClass().getComponentType(), array.length - 1);
      System.arraycopy(array, 0, copy, 0, i);
      System.arraycopy(array, i + 1, copy, i, array.length - i - 1);
      return copy;
    }
    return array;
  }
}
