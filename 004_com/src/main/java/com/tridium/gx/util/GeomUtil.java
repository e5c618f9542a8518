package com.tridium.gx.util;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;

public abstract class GeomUtil
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final double NEAR = 3.0;
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  /** Get the index of the segment nearest to the point. */
  public static int nearest(Point pnt, Point[] points, boolean closed)
  {
    // Needs at least two points. Result i names the segment points[i] to points[i+1]; when closed,
    // length-1 names the segment back to points[0]. Ties keep the lower index, since only a
    // strictly smaller distance replaces it.
    int idx = 0;
    double lowest = dist(pnt, points[0], points[1]);
    for (int i=1; i<points.length-1; ++i) // length-1 not bug
    {
      double dist = dist(pnt, points[i], points[i+1]);
   	  if (dist < lowest) { lowest = dist; idx = i; }
    }
    if (closed)
    {
      double dist = dist(pnt, points[points.length-1], points[0]);
   	  if (dist < lowest) { lowest = dist; idx = points.length-1; }
    }
    return idx;
  }

  /** Get the nearest distance to a polyline. */
  public static double dist(Point pnt, Point[] points)
  {
    // Open polyline only: the segment from last back to first is not measured. Needs at least two
    // points.
    double lowest = dist(pnt, points[0], points[1]);
    for (int i=1; i<points.length-1; ++i) // length-1 not bug
    {
      double dist = dist(pnt, points[i], points[i+1]);
   	  if (dist < lowest) lowest = dist;
    }
    return lowest;
  }

  /** Get the nearest distance from the point to a line segment. */
  public static double dist(Point pnt, Point p1, Point p2)
  {
    // Coincident endpoints reduce to point distance, which getFoot would reject. Horizontal and
    // vertical segments are handled next, before any slope is taken.
    if (p1.equals(p2)) return dist(pnt, p1);

    // horizontal line shortcut
	  if (p1.y == p2.y)
	  {
	    double minx = Math.min(p1.x, p2.x);
	    double maxx = Math.max(p1.x, p2.x);
	    if (pnt.x < minx || pnt.x > maxx)
	      return Math.min(dist(pnt, p1), dist(pnt, p2));
	    else
	      return Math.abs(pnt.y-p1.y); 
	  }
	  
    // vertical line shortcut
	  if (p1.x == p2.x)
	  {
	    double miny = Math.min(p1.y, p2.y);
	    double maxy = Math.max(p1.y, p2.y);
	    if (pnt.y < miny || pnt.y > maxy)
	      return Math.min(dist(pnt, p1), dist(pnt, p2));
	    else
	      return Math.abs(pnt.x-p1.x); 
	  }
	  
	  // find projection of pnt onto line segment
 	Point foot = getFoot(pnt, p1, p2);
	double minx = Math.min(p1.x, p2.x);
	double maxx = Math.max(p1.x, p2.x);
	// Testing x alone suffices because the segment is neither vertical nor horizontal here, so x
	// fixes the position along it. Outside that range the nearer endpoint wins.
	if (foot.x >= minx && foot.x <= maxx)
	  return dist(pnt, foot);
	else
	  return Math.min(dist(pnt, p1), dist(pnt, p2));
  }

  /** Get the Euclidean distance between the two points. */
  public static double dist(Point p1, Point p2)
  {
    return Math.sqrt(Math.pow(p1.x-p2.x, 2) + Math.pow(p1.y-p2.y, 2));
  } 

  /** Make a normalized rectangle from two corner points. */
  public static RectGeom makeRectangle(double X0, double Y0, double X1, double Y1)   
  {
    // Any two opposite corners work: (5,8) and (1,2) give x 1, y 2, width 4, height 6.
    double x = Math.min(X0, X1);
    double y = Math.min(Y0, Y1);
    double x2 = Math.max(X0, X1);
    double y2 = Math.max(Y0, Y1);
    return new RectGeom(x, y, x2-x, y2-y);
  }    
  
  // Containment tests that handle degenerate inputs such as zero-area
  // rectangles.
  public static boolean contains(IRectGeom outer, IRectGeom inner)
  {
    // A zero-width or zero-height outer contains nothing, not even a degenerate inner. A
    // degenerate inner is tested by its two opposite corners alone.
    if (isDegenerate(outer))
      return false;
    else if (isDegenerate(inner))
    {
      boolean result = false;
      if (outer.contains(inner.x(), inner.y()) &&
          outer.contains(inner.x()+inner.width(), inner.y()+inner.height()))
        result = true;
      return result;
    }
    else
      return outer.contains(inner);
  }

  private static final boolean isDegenerate(IRectGeom rect)
  {
    boolean result = false;
    // Only exact zero counts; a negative width or height is not degenerate.
    if (rect.width()==0d || rect.height()==0d)
      result = true;
    return result;
  }
  
////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  /** Returns the foot of the perpendicular from 
    the point to the line through the segment. */
  private static final Point getFoot(Point pnt, Point p1, Point p2)
  {
    if (p1.equals(p2)) throw new IllegalArgumentException();
    
    // horizontal
    if (p1.y == p2.y) return new Point(pnt.x, p1.y);
    
    // vertical
    if (p1.x == p2.x) return new Point(p1.x, pnt.y);
    
    // Line through the segment as y = slope*x + intercept. Example: p1 (0,0), p2 (2,2), pnt (2,0)
    // give slope 1, intercept 0 and foot (1,1).
    double slope = (p1.y-p2.y)/(p1.x-p2.x);
    double intercept = p1.y - (slope * p1.x);
    
    double fx = (slope * pnt.y + pnt.x - slope * intercept) /
                (slope * slope + 1.0);
    double fy = (slope * slope * pnt.y + slope * pnt.x + intercept) /
                (slope * slope + 1.0);
    return new Point(fx, fy);
  }
}
