package com.tridium.gx.awt;

import com.tridium.gx.awt.se.UntexturedImagePaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;

/**
 * AwtGraphics implements Graphics by painting onto a java.awt.Graphics2D.
 */
public class AwtGraphics
  implements javax.baja.gx.Graphics
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public AwtGraphics(Graphics2D g)
  {
    this.g = g;
    setBrush(BBrush.DEFAULT);
    setPen(BPen.DEFAULT);
    setFont(BFont.DEFAULT);
  }

  public Graphics2D getAwtGraphics()
  {
    return g;
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public BBrush getBrush() { return brush; }

  /**
   * Solid and inverse paints are set now; gradients are laid
   * over the bounds of each shape filled.
   */
  public void setBrush(BBrush b)
  {
    brush = b;
    BBrush.Paint paint = b.getPaint();
    g.setPaintMode();
    if (paint instanceof BBrush.Solid)
    {
      g.setColor(AwtEnv.peer(((BBrush.Solid)paint).getColor()));
      if (paint instanceof BBrush.Inverse) g.setXORMode(Color.white);
    }
    else if (paint instanceof BBrush.Image)
    {
      g.setPaint(UntexturedImagePaint.make((BBrush.Image)paint));
    }
  }

  public void setBrush(BColor color)
  {
    setBrush(color.toBrush());
  }

  public void setPen(BPen p)
  {
    pen = p;
    int cap = p.getCap() == BPen.CAP_ROUND ? BasicStroke.CAP_ROUND : p.getCap() == BPen.CAP_SQUARE ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT;
    int join = p.getJoin() == BPen.JOIN_ROUND ? BasicStroke.JOIN_ROUND : p.getJoin() == BPen.JOIN_BEVEL ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
    double[] d = p.getDash();
    float[] dash = null;
    if (d.length > 0)
    {
      dash = new float[d.length];
      for (int i=0; i<d.length; ++i) dash[i] = (float)d[i];
    }
    g.setStroke(new BasicStroke((float)p.getWidth(), cap, join, 10f, dash, 0f));
  }

  public void setFont(BFont f)
  {
    font = f;
    g.setFont(AwtEnv.peer(f));
  }

  public void useAntiAliasing(boolean b)
  {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, b ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, b ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
  }

////////////////////////////////////////////////////////////////
// Transforms
////////////////////////////////////////////////////////////////

  public void transform(BTransform transform)
  {
    for (int i=0; i<transform.size(); ++i)
    {
      BTransform.Transform t = transform.getTransform(i);
      switch (t.getTransformCase())
      {
        case BTransform.TRANSLATE:
          g.translate(((BTransform.Translate)t).getX(), ((BTransform.Translate)t).getY());
          break;
        case BTransform.SCALE:
          g.scale(((BTransform.Scale)t).getX(), ((BTransform.Scale)t).getY());
          break;
        case BTransform.ROTATE:
          g.rotate(Math.toRadians(((BTransform.Rotate)t).getAngle()));
          break;
        case BTransform.SKEW_X:
          g.shear(Math.tan(Math.toRadians(((BTransform.SkewX)t).getAngle())), 0);
          break;
        case BTransform.SKEW_Y:
          g.shear(0, Math.tan(Math.toRadians(((BTransform.SkewY)t).getAngle())));
          break;
      }
    }
  }

  public void translate(double x, double y)
  {
    g.translate(x, y);
  }

  public void clip(double x, double y, double w, double h)
  {
    g.clip(new Rectangle2D.Double(x, y, w, h));
  }

  /**
   * The bounds of the clip; without a clip, all of the plane.
   */
  public IRectGeom getClip()
  {
    Rectangle2D r = g.getClip() == null ? null : g.getClip().getBounds2D();
    if (r == null) return new RectGeom(-Integer.MAX_VALUE/2, -Integer.MAX_VALUE/2, Integer.MAX_VALUE, Integer.MAX_VALUE);
    return new RectGeom(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

////////////////////////////////////////////////////////////////
// Geoms
////////////////////////////////////////////////////////////////

  public void stroke(IGeom geom)
  {
    draw(shape(geom), false);
  }

  public void fill(IGeom geom)
  {
    draw(shape(geom), true);
  }

  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    draw(new Line2D.Double(x1, y1, x2, y2), false);
  }

  public void strokeRect(double x, double y, double width, double height)
  {
    draw(new Rectangle2D.Double(x, y, width, height), false);
  }

  public void fillRect(double x, double y, double width, double height)
  {
    draw(new Rectangle2D.Double(x, y, width, height), true);
  }

  public void drawString(String s, double x, double y)
  {
    g.drawString(s, (float)x, (float)y);
  }

  public void drawImage(BImage image, double x, double y)
  {
    ImageData data = AwtEnv.peer(image);
    if (data.image != null)
      g.drawImage(data.image, AffineTransform.getTranslateInstance(x, y), null);
  }

  /**
   * Draw or fill a shape; a gradient is laid left to right over
   * the bounds of the shape.
   */
  void draw(Shape s, boolean fill)
  {
    if (brush.getPaint() instanceof BBrush.Gradient)
    {
      BBrush.Stop[] stops = ((BBrush.Gradient)brush.getPaint()).getStops();
      float[] fractions = new float[stops.length];
      Color[] colors = new Color[stops.length];
      for (int i=0; i<stops.length; ++i)
      {
        fractions[i] = (float)Math.min(1, Math.max(i > 0 ? fractions[i-1] + 1e-6 : 0, stops[i].getOffset()/100));
        colors[i] = AwtEnv.peer(stops[i].getColor());
      }
      for (int i=stops.length-2; i>=0; --i)
        fractions[i] = (float)Math.min(fractions[i], fractions[i+1] - 1e-6);
      Rectangle2D b = s.getBounds2D();
      if (stops.length == 1 || b.getWidth() == 0) g.setColor(colors[0]);
      else g.setPaint(new LinearGradientPaint((float)b.getMinX(), 0f, (float)b.getMaxX(), 0f, fractions, colors));
    }
    if (fill) g.fill(s); else g.draw(s);
  }

  /**
   * The AWT shape of a geom.
   */
  static Shape shape(IGeom geom)
  {
    switch (geom.getGeomCase())
    {
      case 1:
        ILineGeom l = (ILineGeom)geom;
        return new Line2D.Double(l.x1(), l.y1(), l.x2(), l.y2());
      case 2:
        IRectGeom r = (IRectGeom)geom;
        return new Rectangle2D.Double(r.x(), r.y(), r.width(), r.height());
      case 3:
        IEllipseGeom e = (IEllipseGeom)geom;
        return new Ellipse2D.Double(e.x(), e.y(), e.width(), e.height());
      case 4:
        IPolygonGeom p = (IPolygonGeom)geom;
        Path2D.Double poly = new Path2D.Double();
        for (int i=0; i<p.size(); ++i)
          if (i == 0) poly.moveTo(p.x(i), p.y(i)); else poly.lineTo(p.x(i), p.y(i));
        poly.closePath();
        return poly;
      case 5:
        return path(((IPathGeom)geom).segments());
      default:
        throw new IllegalArgumentException("geom case " + geom.getGeomCase());
    }
  }

  /**
   * A relative segment is added to the current point.
   */
  static Path2D path(IPathGeom.Segment[] segs)
  {
    Path2D.Double path = new Path2D.Double();
    double cx = 0, cy = 0, sx = 0, sy = 0;
    for (int i=0; i<segs.length; ++i)
    {
      IPathGeom.Segment seg = segs[i];
      double ox = seg.isAbsolute() ? 0 : cx, oy = seg.isAbsolute() ? 0 : cy;
      if (seg instanceof IPathGeom.MoveTo)
      {
        IPathGeom.MoveTo m = (IPathGeom.MoveTo)seg;
        path.moveTo(sx = cx = ox + m.getX(), sy = cy = oy + m.getY());
      }
      else if (seg instanceof IPathGeom.LineTo)
      {
        IPathGeom.LineTo m = (IPathGeom.LineTo)seg;
        path.lineTo(cx = ox + m.getX(), cy = oy + m.getY());
      }
      else if (seg instanceof IPathGeom.ArcTo)
      {
        IPathGeom.ArcTo a = (IPathGeom.ArcTo)seg;
        arcTo(path, cx, cy, a.getRx(), a.getRy(), a.getAngle(), a.isLargeArc(), a.isSweep(), ox + a.getX(), oy + a.getY());
        cx = ox + a.getX(); cy = oy + a.getY();
      }
      else if (seg instanceof IPathGeom.ClosePath)
      {
        path.closePath();
        cx = sx; cy = sy;
      }
    }
    return path;
  }

  /**
   * Add an SVG elliptical arc from x0,y0 to x,y: find the center
   * from the end points, radii and flags, then add that Arc2D.
   */
  static void arcTo(Path2D path, double x0, double y0, double rx, double ry, double angle,
                    boolean large, boolean sweep, double x, double y)
  {
    rx = Math.abs(rx); ry = Math.abs(ry);
    if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) { path.lineTo(x, y); return; }
    double phi = Math.toRadians(angle % 360), cos = Math.cos(phi), sin = Math.sin(phi);
    double dx = (x0 - x)/2, dy = (y0 - y)/2;
    double x1 = cos*dx + sin*dy, y1 = -sin*dx + cos*dy;
    double lambda = (x1*x1)/(rx*rx) + (y1*y1)/(ry*ry);
    if (lambda > 1) { rx *= Math.sqrt(lambda); ry *= Math.sqrt(lambda); }
    double num = rx*rx*ry*ry - rx*rx*y1*y1 - ry*ry*x1*x1;
    double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / (rx*rx*y1*y1 + ry*ry*x1*x1)));
    double cx1 = coef*rx*y1/ry, cy1 = -coef*ry*x1/rx;
    double cx = cos*cx1 - sin*cy1 + (x0 + x)/2, cy = sin*cx1 + cos*cy1 + (y0 + y)/2;
    double start = Math.toDegrees(Math.atan2((y1 - cy1)/ry, (x1 - cx1)/rx));
    double extent = Math.toDegrees(Math.atan2((-y1 - cy1)/ry, (-x1 - cx1)/rx)) - start;
    if (sweep && extent < 0) extent += 360;
    else if (!sweep && extent > 0) extent -= 360;
    Arc2D arc = new Arc2D.Double(cx - rx, cy - ry, 2*rx, 2*ry, -start, -extent, Arc2D.OPEN);
    path.append(AffineTransform.getRotateInstance(phi, cx, cy).createTransformedShape(arc), true);
  }

////////////////////////////////////////////////////////////////
// Push/Pop
////////////////////////////////////////////////////////////////

  /**
   * Save the graphics state: the rest paints on a copy until pop.
   */
  public void push()
  {
    states.push(new Object[] { g, brush, pen, font });
    g = (Graphics2D)g.create();
  }

  public void pop()
  {
    Object[] s = (Object[])states.pop();
    g.dispose();
    g = (Graphics2D)s[0];
    brush = (BBrush)s[1];
    pen = (BPen)s[2];
    font = (BFont)s[3];
  }

  public void dispose()
  {
    g.dispose();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected Graphics2D g;
  protected BBrush brush;
  protected BPen pen;
  protected BFont font;
  private Stack states = new Stack();
}
