package com.tridium.gx;

import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;

/**
 * DefaultGeomPeer answers the geometry queries of a geom by
 * its bounding box, given by x, y, width and height.
 */
public abstract class DefaultGeomPeer
  implements GeomPeer
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static DefaultGeomPeer make(IGeom geom)
  {
    switch (geom.getGeomCase())
    {
      case 1:  return new Line((ILineGeom)geom);
      case 2:  return new Rect((IRectGeom)geom);
      case 3:  return new Ellipse((IEllipseGeom)geom);
      case 4:  return new Polygon((IPolygonGeom)geom);
      case 5:  return new Path((IPathGeom)geom);
      default: throw new IllegalArgumentException("geom case " + geom.getGeomCase());
    }
  }

////////////////////////////////////////////////////////////////
// Bounds
////////////////////////////////////////////////////////////////

  public abstract IGeom geom();
  public abstract double x();
  public abstract double y();
  public abstract double width();
  public abstract double height();

////////////////////////////////////////////////////////////////
// GeomPeer
////////////////////////////////////////////////////////////////

  public IRectGeom bounds()
  {
    return new RectGeom(x(), y(), width(), height());
  }

  public boolean contains(double x, double y)
  {
    return x >= x() && y >= y() && x <= x()+width() && y <= y()+height();
  }

  public boolean contains(IGeom geom)
  {
    IRectGeom r = geom.bounds();
    return contains(r.x(), r.y(), r.width(), r.height());
  }

  public boolean contains(double x, double y, double w, double h)
  {
    return contains(x, y) && contains(x+w, y+h);
  }

  public boolean intersects(IGeom geom)
  {
    IRectGeom r = geom.bounds();
    return intersects(r.x(), r.y(), r.width(), r.height());
  }

  public boolean intersects(double x, double y, double w, double h)
  {
    return x < x()+width() && x+w > x() && y < y()+height() && y+h > y();
  }

  public IGeom intersection(IGeom geom)
  {
    IRectGeom r = geom.bounds();
    return intersection(r.x(), r.y(), r.width(), r.height());
  }

  /**
   * The overlap of the bounds and the rectangle, zero sized when
   * they do not overlap.
   */
  public IGeom intersection(double x, double y, double w, double h)
  {
    double x1 = Math.max(x, x()), y1 = Math.max(y, y());
    double x2 = Math.min(x+w, x()+width()), y2 = Math.min(y+h, y()+height());
    return new RectGeom(x1, y1, Math.max(0, x2-x1), Math.max(0, y2-y1));
  }

////////////////////////////////////////////////////////////////
// Peers
////////////////////////////////////////////////////////////////

  static class Rect extends DefaultGeomPeer
  {
    Rect(IRectGeom g) { this.g = g; }
    public IGeom geom() { return g; }
    public double x() { return g.x(); }
    public double y() { return g.y(); }
    public double width() { return g.width(); }
    public double height() { return g.height(); }
    final IRectGeom g;
  }

  static class Ellipse extends DefaultGeomPeer
  {
    Ellipse(IEllipseGeom g) { this.g = g; }
    public IGeom geom() { return g; }
    public double x() { return g.x(); }
    public double y() { return g.y(); }
    public double width() { return g.width(); }
    public double height() { return g.height(); }
    final IEllipseGeom g;
  }

  static class Line extends DefaultGeomPeer
  {
    Line(ILineGeom g) { this.g = g; }
    public IGeom geom() { return g; }
    public double x() { return Math.min(g.x1(), g.x2()); }
    public double y() { return Math.min(g.y1(), g.y2()); }
    public double width() { return Math.abs(g.x2()-g.x1()); }
    public double height() { return Math.abs(g.y2()-g.y1()); }
    final ILineGeom g;
  }

  /**
   * Bounds of a list of points, computed when made.
   */
  static abstract class Points extends DefaultGeomPeer
  {
    void add(double px, double py)
    {
      if (n++ == 0) { x1 = x2 = px; y1 = y2 = py; return; }
      x1 = Math.min(x1, px); x2 = Math.max(x2, px);
      y1 = Math.min(y1, py); y2 = Math.max(y2, py);
    }
    public double x() { return x1; }
    public double y() { return y1; }
    public double width() { return x2-x1; }
    public double height() { return y2-y1; }
    int n;
    double x1, y1, x2, y2;
  }

  static class Polygon extends Points
  {
    Polygon(IPolygonGeom g)
    {
      this.g = g;
      for (int i=0; i<g.size(); ++i) add(g.x(i), g.y(i));
    }
    public IGeom geom() { return g; }
    final IPolygonGeom g;
  }

  /**
   * The end points of the segments; a relative segment is added
   * to the current point.
   */
  static class Path extends Points
  {
    Path(IPathGeom g)
    {
      this.g = g;
      IPathGeom.Segment[] segs = g.segments();
      double cx = 0, cy = 0;
      for (int i=0; i<segs.length; ++i)
      {
        double sx, sy;
        if (segs[i] instanceof IPathGeom.MoveTo) { sx = ((IPathGeom.MoveTo)segs[i]).getX(); sy = ((IPathGeom.MoveTo)segs[i]).getY(); }
        else if (segs[i] instanceof IPathGeom.LineTo) { sx = ((IPathGeom.LineTo)segs[i]).getX(); sy = ((IPathGeom.LineTo)segs[i]).getY(); }
        else if (segs[i] instanceof IPathGeom.ArcTo) { sx = ((IPathGeom.ArcTo)segs[i]).getX(); sy = ((IPathGeom.ArcTo)segs[i]).getY(); }
        else continue;
        if (!segs[i].isAbsolute()) { sx += cx; sy += cy; }
        add(cx = sx, cy = sy);
      }
    }
    public IGeom geom() { return g; }
    final IPathGeom g;
  }
}
