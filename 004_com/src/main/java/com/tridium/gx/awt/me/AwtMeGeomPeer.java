/*
 * Builds geometry peers, giving path geoms an integer polygon form and passing every other geom
 * case to the default peer. Path converts its segments once, at construction, into point arrays, a
 * bounding rectangle and, for closed paths, an AWT polygon. AwtMeGraphics reads these fields to
 * stroke or fill the path.
 */
package com.tridium.gx.awt.me;

import com.tridium.gx.DefaultGeomPeer;

import java.awt.Rectangle;

import javax.baja.gx.IGeom;
import javax.baja.gx.IPathGeom;

public abstract class AwtMeGeomPeer
  extends DefaultGeomPeer
{
////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////
  
  /**
   * Paths get an AWT polygon based peer, all other geoms the default peer.
   */
  public static DefaultGeomPeer make(IGeom geom)
  {
    if (geom.getGeomCase() == 5)
      return new Path((IPathGeom)geom);
    else
      return DefaultGeomPeer.make(geom);
  }
  
  /**
   * IPathGeom peer.
   */
  public static class Path extends AwtMeGeomPeer
  {
//////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////
    
    public final IGeom geom() { return geom; }

    /**
     * The x, y, width and height accessors report the integer bounding box computed in draw.
     */
    public final double x() { return bounds.x; }
  
    public final double y() { return bounds.y; }

    public final double width() { return bounds.width; }
  
    public final double height() { return bounds.height; }

//////////////////////////////////////////////////////////////
// Draw
//////////////////////////////////////////////////////////////
    
    void draw()
    {
      IPathGeom g = geom;

      // convert
      IPathGeom.Segment[] segs = g.segments();

      size = segs.length;
      // A trailing close path adds no point, so for M, L, L, Z the count is 3 and the arrays hold
      // three points.
      if (size > 0 && segs[segs.length-1] instanceof IPathGeom.ClosePath) size--;
      
      x = new int[size];
      y = new int[size];

      // Example: "M 0,0; l 10,0; l 0,5; z" gives x = {0,10,10} and y = {0,0,5}, and the polygon is
      // built when z is reached.
      for(int i=0; i<segs.length; ++i)
      {
        IPathGeom.Segment seg = segs[i];
        switch(seg.getCommand())
        {
          // Each point goes in the slot of its segment index. A relative 'm', 'l' or 'a' is added
          // to the previous point (a leading 'm' to 0,0), an arc adds only its end point, and
          // coordinates are truncated to int.
          case 'M':
            IPathGeom.MoveTo m = (IPathGeom.MoveTo)seg;
            x[i] = (int)m.getX();
            y[i] = (int)m.getY();
            break;
          case 'm':
            m = (IPathGeom.MoveTo)seg;
            x[i] = (int)m.getX() + (i > 0 ? x[i-1] : 0);
            y[i] = (int)m.getY() + (i > 0 ? y[i-1] : 0);
            break;
          case 'l':
            IPathGeom.LineTo l = (IPathGeom.LineTo)seg;
            x[i] = (int)l.getX() + x[i-1];
            y[i] = (int)l.getY() + y[i-1];
            break;
          case 'L':
            l = (IPathGeom.LineTo)seg;
            x[i] = (int)l.getX();
            y[i] = (int)l.getY();
            break;
          case 'a':
            IPathGeom.ArcTo a = (IPathGeom.ArcTo)seg;
            x[i] = (int)a.getX() + x[i-1];
            y[i] = (int)a.getY() + y[i-1];
            break;
          case 'A':
            a = (IPathGeom.ArcTo)seg;
            x[i] = (int)a.getX();
            y[i] = (int)a.getY();
            break;
          case 'Z':
          case 'z':
            // Only a close path sets polygon, so an open path leaves it null. AwtMeGraphics then
            // strokes it as a polyline and does not fill it.
            polygon = new java.awt.Polygon(x, y, size);
            break;
          default:
            throw new IllegalStateException(seg.toString());
        }
      }

      // Bounds come from the same points whether or not the path is closed.
      bounds = new java.awt.Polygon(x, y, size).getBounds();
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
    
    IPathGeom geom;
    Rectangle bounds;
    java.awt.Polygon polygon;
    /**
     * Points are kept unscaled. AwtMeGraphics multiplies them by its scale factors at draw time.
     */
    int[] x, y;
    int size;
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
    
    Path(IPathGeom geom)
    {
      this.geom = geom;
      // Running draw here means every Path returned by make already has its points, bounds and
      // polygon filled in.
      draw();
    } 
  }
}
