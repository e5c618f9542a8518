/*
 * Stores objects under 2D points in a TreeMap of x keys, whose values are TreeMaps of y keys, with
 * coordinates truncated to int. Keys compare equal when they lie within searchRadius of each
 * other, so a put or get near a stored point reaches the same entry instead of creating a new one.
 * getKeys and getValues walk both trees the same way, in ascending x and then y order.
 */
package com.tridium.gx.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.gx.IPoint;
import javax.baja.gx.Point;

public class PointMap
{

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public Object put(double x, double y, Object obj)
  {
    // The cast truncates toward zero, so 2.9 and -0.9 become 2 and 0. On a matching key TreeMap
    // keeps the stored key, replaces the value and returns the old one, so a cell keeps the
    // coordinates of its first put.
    PointKey xKey = new PointKey((int)x, searchRadius);
    PointKey yKey = new PointKey((int)y, searchRadius);

    Map yTree = (Map)xTree.get(xKey);
    if (yTree == null)
    {
      yTree = new TreeMap();
      xTree.put(xKey, yTree);
    }

    return yTree.put(yKey, obj);
  }
  
  public Object get(double x, double y)
  {
    PointKey xKey = new PointKey((int)x, searchRadius);
    PointKey yKey = new PointKey((int)y, searchRadius);

    Map yTree = (Map)xTree.get(xKey);
    if (yTree == null) 
      return null;
    else 
      return yTree.get(yKey);
  }
  
  /**
   * Returns the stored, truncated key coordinates, not the exact points passed to put.
   */
  public IPoint[] getKeys()
  {
    ArrayList keys = new ArrayList();
    Iterator itx = xTree.keySet().iterator();
    while (itx.hasNext()) 
    {
      PointKey xKey = (PointKey)itx.next();
      Map yTree = (Map)xTree.get(xKey);
      Iterator ity = yTree.keySet().iterator();
      while (ity.hasNext())
      {
        PointKey yKey = (PointKey)ity.next();
        keys.add(new Point(xKey.val, yKey.val));
      }
    }
    return (Point[])keys.toArray(new Point[0]);
  }
  
  /**
   * Uses the same traversal as getKeys, so values[i] is stored under keys[i].
   */
  public Object[] getValues()
  {
    ArrayList values = new ArrayList();
    Iterator itx = xTree.keySet().iterator();
    while (itx.hasNext()) 
    {
      PointKey xKey = (PointKey)itx.next();
      Map yTree = (Map)xTree.get(xKey);
      Iterator ity = yTree.keySet().iterator();
      while (ity.hasNext())
      {
        PointKey yKey = (PointKey)ity.next();
        values.add(yTree.get(yKey));
      }
    }
    return values.toArray(new Object[0]);
  }

////////////////////////////////////////////////////////////////
// INNER CLASS
////////////////////////////////////////////////////////////////

  // Keys within fudgeFactor of each other compare as equal.
  private class PointKey implements Comparable
  {
    /**
     * With a fudgeFactor of 3, 10 and 13 compare as 0, while 10 and 14 give -4. The tolerance is
     * not transitive (10 matches 13 and 13 matches 16, but 10 and 16 differ), so a lookup finds
     * whichever stored key the tree search meets.
     */
    public int compareTo(Object obj)
    {
      PointKey treeKey = (PointKey)obj;

      if (Math.abs(val-treeKey.val) <= fudgeFactor)
        return 0;
      else
        return val-treeKey.val;
    }

    public boolean equals(Object obj)
    {
      boolean result = false;
      if (compareTo(obj)==0) result = true;
      return result;
    }

      private PointKey(int val, int fudgeFactor)
      {
        this.val = val;
        this.fudgeFactor = fudgeFactor;
      }

      int val;
      int fudgeFactor;
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public PointMap(int searchRadius)
  {
    // Every key created by put and get uses this radius as its tolerance.
    this.searchRadius = searchRadius;
    xTree = new TreeMap();
  }
  
  private Map xTree;
  private int searchRadius;
}
