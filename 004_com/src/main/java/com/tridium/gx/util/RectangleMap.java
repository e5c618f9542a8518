/*
 * Indexes rectangles in a fixed grid of buckets laid over a bounds rectangle, so a point query
 * scans only one bucket. put adds an entry to every bucket the rectangle overlaps, and get finds
 * the bucket holding the point and returns the objects whose rectangles contain it.
 */
package com.tridium.gx.util;

import java.util.ArrayList;

import javax.baja.gx.RectGeom;

public class RectangleMap
{

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  // x,y,w,h of Rectangle to insert, object to insert
  public void put(int objX, int objY, int objW, int objH, Object object)
  {
    RectGeom objRect = new RectGeom(objX, objY, objW, objH);
    // Cells run from the left edge's cell to the right edge's cell inclusive; with bounds x 0 and
    // bucketWidth 100, a rectangle at x 150 with width 100 covers cells 1 and 2. Cells outside the
    // grid are skipped, so parts beyond bounds are not indexed.
    for (int x=(int)(objRect.x - bounds.x)/bucketWidth; 
      x<=(objRect.x - bounds.x + objRect.width)/bucketWidth; x++)
    {
      for (int y=(int)(objRect.y - bounds.y)/bucketHeight; 
        y<=(objRect.y - bounds.y + objRect.height)/bucketHeight; y++)
      {
        if (x < 0 || x >= xb || y < 0 || y >= yb) continue;
        
        ArrayList bucket = buckets[x][y];
        if (bucket==null)
        {
          bucket = new ArrayList();
          buckets[x][y] = bucket;
        }
        bucket.add(new Group(objRect, object));
      }
    }
  }
  
  // x,y of point to find intersections
  public Object[] get(int findX, int findY)
  {
    if (!bounds.contains(findX, findY))
      return null;
    
    // Integer division picks the cell; with bounds x 0 and bucketWidth 100, findX 250 selects
    // column 2. An empty bucket or no match returns null, not an empty array.
    ArrayList bucket = buckets[(findX - (int)bounds.x)/bucketWidth][(findY - (int)bounds.y)/bucketHeight];
    if (bucket==null) return null;
    
    ArrayList matches = new ArrayList();
    for (int i=0; i<bucket.size(); i++)
    {
      Group g = (Group)bucket.get(i);
      if (g.rect.contains(findX, findY))
        matches.add(g.obj);
    }
    return (matches.size()==0)?null:matches.toArray(new Object[matches.size()]);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public RectangleMap(int boundsX, int boundsY, int boundsW, int boundsH, 
    int bucketWidth, int bucketHeight)
  {
    bounds = new RectGeom(boundsX, boundsY, boundsW, boundsH);
    
    this.bucketWidth = bucketWidth;
    this.bucketHeight = bucketHeight;
    
    // Adding one cell per axis gives a coordinate at boundsX+boundsW a valid index, and also
    // covers a remainder; a width of 250 with buckets of 100 gives 3 columns.
    xb = (int)bounds.width/bucketWidth+1;
    yb = (int)bounds.height/bucketHeight+1;
    
    buckets = new ArrayList[xb][yb];
  }

  private static class Group
  {
      /**
       * Each entry pairs the rectangle with its object, so get can test containment exactly within
       * a bucket.
       */
      private Group(RectGeom r, Object o) {rect = r; obj = o;}
      private RectGeom rect;
      private Object obj;
  }
  
  private RectGeom bounds;
  private int bucketWidth, bucketHeight;
  private int xb, yb;
  private ArrayList[][] buckets;
}
