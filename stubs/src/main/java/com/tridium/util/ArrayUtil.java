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
}
