package com.tridium.gx.awt.me;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.AwtGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Stack;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;

/**
 * AwtMeGraphics is the AWT ME Graphics, supporting only
 * translate and scale transforms.
 */
public class AwtMeGraphics extends AwtGraphics 
{
  /**
   * Anti-aliasing requests are ignored.
   */
  public void useAntiAliasing(boolean b)
  {
    // do nothing
  }
  
  /**
   * Set the brush and configure the graphics accordingly.
   */
  public void setBrush(BBrush b)
  {
    // cache it
    brush = b;
    
    // initialize graphics brush
    BBrush.Paint paint = b.getPaint();
    if (paint instanceof BBrush.Solid)
    {
      BBrush.Solid solid = (BBrush.Solid)paint;
      g.setColor(AwtEnv.peer(solid.getColor()));
      // An Inverse paint draws in XOR mode against white. Every other solid paint resets to normal
      // paint mode, so a previous XOR setting does not carry over.
      if (b.getPaint() instanceof BBrush.Inverse)
        g.setXORMode(Color.white);
      else
        g.setPaintMode();
    }
    else if (paint instanceof BBrush.Gradient)
    {
      // A gradient is drawn in the colour of its first stop.
      BBrush.Stop stop = ((BBrush.Gradient)paint).getStops()[0];
      g.setColor(AwtEnv.peer(stop.getColor()));
      g.setPaintMode();
    }
    else
    {
      // Any other paint is drawn white.
      g.setColor(Color.white);
      g.setPaintMode();
    }
  }

  /**
   * Set the pen and configure the graphics accordingly.
   */
  public void setPen(BPen p)
  {
    // The pen is only stored. The AWT graphics is not reconfigured from it.
    this.pen = p;
  }

////////////////////////////////////////////////////////////////
// Transforms
////////////////////////////////////////////////////////////////

  /**
   * Transform the graphics.
   */
  public void transform(BTransform transform)
  {
    // Transform cases other than translate and scale are ignored.
    int size = transform.size();
    for(int i=0; i<size; ++i)
    {
      BTransform.Transform t = transform.getTransform(i);
      switch(t.getTransformCase())
      {
        case 1: // translate
          BTransform.Translate translate = (BTransform.Translate)t;
          // Translation goes straight to AWT as whole pixels, truncated.
          g.translate((int)translate.getX(), (int)translate.getY());
          break;
          
        case 2: // scale
          BTransform.Scale scale = (BTransform.Scale)t;
          // The scale replaces any earlier scale rather than multiplying it, e.g. scale 2 then 3
          // leaves 3. x() and y() apply it at draw time.
          sx = scale.getX();
          sy = scale.getY();
          break;
      }
    }
  }

  /**
   * Translate the graphics by (x, y).
   */
  public void translate(double x, double y)
  {
    // The translation is truncated and is not multiplied by sx or sy.
    g.translate((int)x, (int)y);
  }

  /**
   * Clip the given a clip rectangle.
   */
  public void clip(double x, double y, double w, double h)
  {
    // The clip rectangle is truncated and is not multiplied by sx or sy.
    g.clipRect((int)x, (int)y, (int)w, (int)h);
  }

////////////////////////////////////////////////////////////////
// Geoms
////////////////////////////////////////////////////////////////
  
  /**
   * Stroke the geom with current pen.
   */
  public void stroke(IGeom geom)
  {
    switch(geom.getGeomCase())
    {
      case 1: // line
      {
        ILineGeom line = (ILineGeom)geom;
        strokeLine(line.x1(), line.y1(), line.x2(), line.y2());
        break;
      }

      case 2: // rect
      {
        IRectGeom rect = (IRectGeom)geom;
        strokeRect(rect.x(), rect.y(), rect.width(), rect.height());
        break;
      }

      case 3: // ellipse
      {
        IEllipseGeom ellipse = (IEllipseGeom)geom;
        // Width and height are scaled by the same factors as the position.
        g.drawOval(x(ellipse.x()), y(ellipse.y()), x(ellipse.width()), y(ellipse.height()));
        break;
      }

      case 4: // polygon
      {
        IPolygonGeom poly = (IPolygonGeom)geom;
        int size = poly.size();
        int[] polyx = new int[size];
        int[] polyy = new int[size];
        for(int i=0; i<size; ++i)
        {
          polyx[i] = x(poly.x(i));
          polyy[i] = y(poly.y(i));
        }
        g.drawPolygon(polyx, polyy, size);
        break;
      }

      case 5: // path
      {
        // The peer keeps its points unscaled and they are scaled here, so the cached peer stays
        // valid when the scale changes.
        AwtMeGeomPeer.Path peer = (AwtMeGeomPeer.Path)AwtMeEnv.peer(geom);
        // closed path
        if (peer.polygon != null) 
        {
          g.drawPolygon(poly(peer.polygon));
        } 
        else // open path
        {
          int x[] = new int[peer.size];
          int y[] = new int[peer.size];
          
          for (int i=0;i<peer.size;i++)
          {
            x[i] = x(peer.x[i]);
            y[i] = y(peer.y[i]);
          }
          g.drawPolyline(x, y, peer.size);
        }
        break;
      }
    }
  }

  /**
   * Fill the geom with current brush.
   */
  public void fill(IGeom geom)
  {
    switch(geom.getGeomCase())
    {
      case 1: // line
      {
        ILineGeom line = (ILineGeom)geom;
        // Filling a line strokes it.
        strokeLine(line.x1(), line.y1(), line.x2(), line.y2());
        break;
      }

      case 2: // rect
      {
        IRectGeom rect = (IRectGeom)geom;
        fillRect(rect.x(), rect.y(), rect.width(), rect.height());
        break;
      }

      case 3: // ellipse
      {
        IEllipseGeom ellipse = (IEllipseGeom)geom;
        g.fillOval(x(ellipse.x()), y(ellipse.y()), x(ellipse.width()), y(ellipse.height()));
        break;
      }

      case 4: // polygon
      {
        IPolygonGeom poly = (IPolygonGeom)geom;
        int size = poly.size();
        int[] polyx = new int[size];
        int[] polyy = new int[size];
        for(int i=0; i<size; ++i)
        {
          polyx[i] = x(poly.x(i));
          polyy[i] = y(poly.y(i));
        }
        g.fillPolygon(polyx, polyy, size);
        break;
      }

      case 5: // path
      {
        AwtMeGeomPeer.Path peer = (AwtMeGeomPeer.Path)AwtMeEnv.peer(geom);
        // An open path has no fill.
        if (peer.polygon != null) g.fillPolygon(poly(peer.polygon));
        break;
      }
    }
  }

  /**
   * Stroke a line (x1, y1) to (x2, y2) with current pen.  The
   * coordinates are relative to the graphic's current transform.
   */
  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    // A line whose two ends are equal is drawn as a single 1x1 pixel at the scaled point.
    if (x1 == x2 && y1 == y2)
      g.fillRect(x(x1), y(y1), 1, 1);
    else
      g.drawLine(x(x1), y(y1), x(x2), y(y2));
  }

  /**
   * Fill a rectangle from (x, y) to (x+width, y+height) with current
   * brush. The coordinates are relative to the graphic's current transform.
   */
  public void fillRect(double x, double y, double width, double height)
  {
    g.fillRect(x(x), y(y), x(width), y(height));
  }

  /**
   * Stroke a rectangle from (x, y) to (x+width, y+height) with current
   * pen.  The coordinates are relative to the graphic's current transform.
   */
  public void strokeRect(double x, double y, double width, double height)
  {
    g.drawRect(x(x), y(y), x(width), y(height));
  }

////////////////////////////////////////////////////////////////
// GxState
////////////////////////////////////////////////////////////////

  public void push()
  {
    // The scale is saved alongside the superclass state. Each push must be paired with a pop,
    // because a pop on an empty Stack throws.
    super.push();
    GxState s = new GxState();
    s.sx = sx;
    s.sy = sy;
    stack.push(s);
  }
  
  public void pop()
  {
    super.pop();
    GxState s = (GxState)stack.pop();
    sx = s.sx;
    sy = s.sy;
  }

  class GxState 
  { 
    public double sx, sy;
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private final int x(double x) { return (int)(x*sx); }
  
  /**
   * The scale is applied, then the result is truncated toward zero, e.g. 2.7 at scale 2 gives 5.
   */
  private final int y(double y) { return (int)(y*sy); }
  
  /**
   * Builds a scaled copy, leaving the peer's stored polygon untouched.
   */
  private final Polygon poly(Polygon p)
  {
    int x[] = new int[p.npoints];
    int y[] = new int[p.npoints];
    
    for (int i = 0;i<p.npoints;i++)
    {
      x[i] = x(p.xpoints[i]);
      y[i] = y(p.ypoints[i]);
    }
    return new Polygon(x,y,p.npoints);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtMeGraphics(Graphics2D g)
  {
    super(g);
    init();
  }

  /**
   * Common initialization.
   */
  private final void init()
  {
    stack = new Stack();
    // The scale starts at 1, so coordinates pass through unchanged until a scale transform
    // arrives.
    sx = sy = 1;
  }

  private Stack stack;
  private double sx, sy;
}
