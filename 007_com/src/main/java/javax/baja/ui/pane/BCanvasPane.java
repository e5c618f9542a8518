package javax.baja.ui.pane;

import com.tridium.gx.GraphPaper;
import com.tridium.gx.GxEnv;
import com.tridium.gx.Hatching;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.Point;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.shape.BShape;

/**
 * The canvas pane acts like a card around its child widgets.  It means
 * all the child widgets live in this pane's coordinate space as
 * specified by viewSize.  This pane than provides a scale, halignment,
 * and valignment to give control the base widget's view on screen.
 */
public class BCanvasPane
  extends BPane
{

//////////////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////////////

  /**
   * Nominal size of the view to be shown
   */
  public static final Property viewSize = newProperty(0, BSize.make(100, 100), null);
  
  /**
   * Scale mode of this canvas.
   */
  public static final Property scale = newProperty(0, BScaleMode.none, null);

  /**
   * Horizontal alignment of this canvas
   */
  public static final Property halign = newProperty(0, BHalign.center, null);

  /**
   * Vertical alignment of this canvas
   */
  public static final Property valign = newProperty(0, BValign.center, null);
  
  /**
   * Background brush
   */
  public static final Property background = newProperty(0, BBrush.NULL, null);

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the viewSize property.
   * @see #viewSize
   */
  public BSize getViewSize() { return (BSize)get(viewSize); }

  /**
   * Set the viewSize property.
   * @see #viewSize
   */
  public void setViewSize(BSize v) { set(viewSize, v, null); }

  /**
   * Get the scale property.
   * @see #scale
   */
  public BScaleMode getScale() { return (BScaleMode)get(scale); }

  /**
   * Set the scale property.
   * @see #scale
   */
  public void setScale(BScaleMode v) { set(scale, v, null); }

  /**
   * Get the halign property.
   * @see #halign
   */
  public BHalign getHalign() { return (BHalign)get(halign); }

  /**
   * Set the halign property.
   * @see #halign
   */
  public void setHalign(BHalign v) { set(halign, v, null); }

  /**
   * Get the valign property.
   * @see #valign
   */
  public BValign getValign() { return (BValign)get(valign); }

  /**
   * Set the valign property.
   * @see #valign
   */
  public void setValign(BValign v) { set(valign, v, null); }
  
  /**
   * Get the background property.
   * @see #background
   */
  public BBrush getBackground() { return (BBrush)get(background); }

  /**
   * Set the background property.
   * @see #background
   */
  public void setBackground(BBrush v) { set(background, v, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the static type for BCanvasPane.
   */
  public Type getType() { return TYPE; }
  

//////////////////////////////////////////////////////////////////////////
// Compute Preferred Size
//////////////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // The preferred size is the nominal viewSize alone. Children's sizes never enlarge it, since
    // they are scaled or clipped into that view.
    setPreferredSize(getViewSize().width, getViewSize().height);
  }

//////////////////////////////////////////////////////////////////////////
// Layout
//////////////////////////////////////////////////////////////////////////

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    // A zero viewSize width or height makes the divisions below infinite or NaN under double
    // arithmetic.
    double vw = getViewSize().width;
    double vh = getViewSize().height;
    
    // Ordinal 1 scales each axis on its own. Ordinal 2 scales both axes by the smaller factor.
    // Ordinal 3 scales only width and ordinal 4 only height. Any other ordinal leaves the scale at
    // 1 and only aligns.
    switch(getScale().getOrdinal())
    {
      case BScaleMode.FIT:
        sx = w/vw;
        sy = h/vh;
        dy = dx = 0.0;
        break;
        
      case BScaleMode.FIT_RATIO:
        // Math.min returns one of its two arguments exactly, so the equality test below reliably
        // tells which axis limited the scale. Example: pane 200x100, view 100x100 gives factors 2
        // and 1, so sx=sy=1; width did not limit, so dx = doHalign(200, 100) = 50 when centered
        // and dy=0.
        sx = sy = Math.min(w/vw, h/vh);
        if (sx == (w/vw))
        {
          dx = 0.0;
          dy = doValign(h, vh*sx);
        }
        else
        {
          dx = doHalign(w, vw*sx);
          dy = 0.0;
        }
        break;
 
      case BScaleMode.FIT_WIDTH:
        sx = w/vw;
        sy = 1.0;
        dx = 0.0;
        dy = doValign(h, vh);
        break;
 
      case BScaleMode.FIT_HEIGHT:
        sx = 1.0;
        sy = h/vh;
        dx = doHalign(w, vw);
        dy = 0.0;
        break;
 
      default: // none
        sx = sy = 1.0;
        dx = doHalign(w, vw);
        dy = doValign(h, vh);
        break;
    }
    // Offsets are floored to whole units. Example: centering 100 in 201 gives 50.5, which becomes
    // 50.
    dx = Math.floor(dx);
    dy = Math.floor(dy);
    // Every coordinate conversion and paint in this pane goes through this transform, so it must
    // be rebuilt whenever the offsets or scale factors change.
    scaleTransform = BTransform.make(
      new BTransform.Transform[]
      {
        new BTransform.Translate(dx, dy),
        new BTransform.Scale(sx, sy)
      }
    );

    for(int i=0; i<kids.length; ++i)
    {
      BLayout layout = kids[i].getLayout();
      // Children with a null layout are skipped and keep whatever bounds they already have.
      if (layout.isNull()) continue;
	    
	    // The preferred size is computed before units are resolved, because unit 2 below reads it.
	    kids[i].computePreferredSize();

      double cx = layout.getX();
      double cy = layout.getY();
      double cw = layout.getWidth();
      double ch = layout.getHeight();
      
      // unit 1 is percent of the view size, unit 2 is preferred size
      if (layout.getXUnit() == 1)
        cx = cx / 100.0 * vw;

      if (layout.getYUnit() == 1)
        cy = cy / 100.0 * vh;

      // Units other than 1 and 2 use the raw layout value. Example: width 50 in unit 1 with a view
      // width of 400 gives 200.
      if (layout.getWidthUnit() == 1)
        cw = cw / 100.0 * vw;
      else if (layout.getWidthUnit() == 2)
        cw = kids[i].getPreferredWidth();
      
      if (layout.getHeightUnit() == 1)
        ch = ch / 100.0 * vh;
      else if (layout.getHeightUnit() == 2)
        ch = kids[i].getPreferredHeight();
      
      // Bounds are in view coordinates, not pane pixels; scaleTransform maps them onto the pane.
      kids[i].setBounds(cx, cy, cw, ch);
    }
  }
  
  /**
   * Returns the left offset for content of width dw inside w. It goes negative when the content is
   * wider than w: centering 100 in 80 gives -10. Right alignment subtracts one more unit.
   */
  private final double doHalign(double w, double dw)
  {
    BHalign halign = this.getHalign();
    if      (halign == BHalign.left)   return 0.0;
    else if (halign == BHalign.center) return (w-dw)/2;
    else                               return w-dw-1.0;
  }
  
  /**
   * Same rule as doHalign, applied vertically, with bottom alignment subtracting one extra unit.
   */
  private final double doValign(double h, double dh)
  {
    BValign valign = this.getValign();
    if      (valign == BValign.top)    return 0.0;
    else if (valign == BValign.center) return (h-dh)/2;
    else                               return h-dh-1.0;
  }

//////////////////////////////////////////////////////////////////////////
// Dispatch
//////////////////////////////////////////////////////////////////////////
  
  public BWidget childAt(Point pt)
  {
    // The pane point is mapped back into view coordinates before the base class hit-tests
    // children.
    return super.childAt(scaleTransform.getInverse().transform(pt, null));
  }

  /**
   * Returns every visible child containing the point, last child first, because later children are
   * painted over earlier ones. Returns null rather than an empty array when nothing is hit.
   */
  public BWidget[] childrenAt(Point pt)
  {
    pt = scaleTransform.getInverse().transform(pt, null);
    
    Array arr = new Array(BWidget.class);
    BWidget[] children = getChildWidgets(); // direct children of this pane
    for(int i=children.length-1; i>=0; --i)
    {
      BWidget child = children[i];
      if (child.isVisible() && 
          child.contains(pt.x - child.getX(), pt.y - child.getY()))
        arr.add(child);
    }
    if (arr.size() == 0) return null;
    return (BWidget[])arr.trim();
  }
  
  
  /**
   * Maps the pane point into view coordinates first, so the base class offset into the child
   * applies in the same space as the child bounds.
   */
  public Point translateToChild(BWidget widget, Point pt)
  {
    pt = scaleTransform.getInverse().transform(pt, pt);
    return super.translateToChild(widget, pt);
  }

  /**
   * This is the reverse of translateToChild: add the child's origin in view coordinates, then
   * apply the scale transform. The caller's Point is modified through x and y.
   */
  public Point translateFromChild(BWidget widget, Point pt)
  {
    pt.x += widget.getX();
    pt.y += widget.getY();
    pt = scaleTransform.transform(pt, pt);
    return pt;
  }
  
//////////////////////////////////////////////////////////////////////////
// Painting
//////////////////////////////////////////////////////////////////////////
  
  public void paint(Graphics g)
  {
    // The background fills the whole pane before the transform is applied, so it also covers any
    // margin outside the scaled view.
    BBrush brush = getBackground();
    if (!brush.isNull())
    {
      g.setBrush(brush);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    
    // Pop in finally so the transform and clip never leak to whatever the caller paints next, even
    // if painting throws.
    g.push();
    try
    {
      g.transform(scaleTransform);
      // Children are clipped to the view area plus one unit on each axis.
      g.clip(0, 0, getViewSize().width+1, getViewSize().height+1);
      // This is true only after fw id 304 has created graphPaper.
      if (paintGraphPaper)
        graphPaper.fillRect(g, dx<0? -dx*sx:0, dy<0? -dy*sy:0, getWidth()/sx, getHeight()/sy);

      // child widgets only get hatched if no ancestor is a canvas
      // and every tab containing this pane is the selected one
      boolean hatch = false;
      if (paintHatching)
        if (hatchable()) hatch = true;
      paintKids(g, hatch);
    }
    finally
    {
      g.pop();
    }
  }
  
  protected void paintKids(Graphics g, boolean hatch)
  {
    // This clip is in view coordinates, because paint applies scaleTransform before calling here.
    IGeom clip = g.getClip();
    
    BWidget[] children = getChildWidgets();
    for(int i=0; i<children.length; ++i)
    {
      BWidget child = children[i];
      if (!child.isVisible()) continue;

      // clip to widget bounds
      double x      = child.getX();
      double y      = child.getY();
      double width  = child.getWidth();
      double height = child.getHeight();
      // When overrideClip is set, children outside the current clip are still painted.
      if (!overrideClip)
        if (!clip.intersects(x, y, width, height)) continue;
      g.push();
      // A Throwable from one child is printed and swallowed, so the remaining siblings still
      // paint.
      try
      {
        g.clip(x, y, width, height);
        g.translate(x, y);
        child.paint(g);
        
        // hatch the child using the pane's scale factors
        if (hatch && !(child instanceof BShape))
        {
          g.transform(BTransform.makeScale(sx, sy));
          hatching.fillRect(g, dx+x<0? -(dx+x)*sx:0, dy+y<0? -(dy+y)*sy:0, width/sx, height/sy);
        }
      }
      catch(Throwable e) { e.printStackTrace(); }
      finally { g.pop(); }
      
    }
  }

  /**
   * Returns false if any of this widget's ancestors is a BCanvasPane
   * or is a BLabelPane in a BTabbedPane which is not the selected tab.
   * Otherwise, returns true.
   */
  private final boolean hatchable()
  {
    // The walk goes all the way to the root. Any enclosing canvas pane disables hatching, as does
    // a label pane whose tabbed pane has a different tab selected.
    BWidget parent = getParentWidget();
    while(parent != null)
    {
      if (parent instanceof BCanvasPane) return false;
      if (parent instanceof BLabelPane && parent.getParentWidget() instanceof BTabbedPane)
      {
        BLabelPane tab = (BLabelPane)parent;
        BTabbedPane pane = (BTabbedPane)tab.getParentWidget();
        if (pane.getSelectedLabelPane() != tab) return false;
      }
      parent = parent.getParentWidget();
    }
    return true;
  }
  
  /**
   * Forwarding method: for id 304 configures graph paper and
   * hatching from the arguments, then calls super.
   */
  
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (id == 304)
    {
      // Argument a must be {Boolean show, Integer size, BColor color} and b must be {Boolean show,
      // BColor color}. Any other shape fails with a ClassCastException.
      Object[] args = (Object[])a;
      paintGraphPaper = (((Boolean)args[0]).booleanValue());
      if (paintGraphPaper)
      {
        // Created once and reused; turning the flag off keeps the existing object.
        if (graphPaper == null)
          graphPaper = GxEnv.get().makeGraphPaper();
        graphPaper.setSize(((Integer)args[1]).intValue());
        graphPaper.setColor((BColor)args[2]);
      }
      
      args = (Object[])b;
      paintHatching = (((Boolean)args[0]).booleanValue());
      if (paintHatching)
      {
        if (hatching == null)
          hatching = GxEnv.get().makeHatching();
        hatching.setColor((BColor)args[1]);
      }
    }
    
    // Always forwarded, including for id 304.
    return super.fw(id, a, b, c, d);
  }

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }

//////////////////////////////////////////////////////////////////////////
// Details from BWidget
//////////////////////////////////////////////////////////////////////////

  /**
   * Scale used for painting and coordinate space
   * conversion
   */
  public BTransform getScaleTransform() { return scaleTransform; }

//////////////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////////////

  public BCanvasPane()
  {
    initialize();
  }

//////////////////////////////////////////////////////////////////////////
// Initalize
//////////////////////////////////////////////////////////////////////////

  private final void initialize()
  {
    overrideClip = false;
    // Gives the transform a value before the first doLayout, since paint and the hit-test methods
    // dereference it.
    scaleTransform = BTransform.DEFAULT;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public boolean overrideClip;

  private BTransform scaleTransform;
  /**
   * The scale factors and offsets are written only by doLayout and read by painting.
   */
  private double sx;
  private double sy;
  private double dx;
  private double dy;
  
  /**
   * Each flag is set true only after its object exists, so paint never sees a null graphPaper or
   * hatching while its flag is on.
   */
  private boolean paintGraphPaper;
  private boolean paintHatching;
  private GraphPaper graphPaper;
  private Hatching hatching;

//////////////////////////////////////////////////////////////////////////
// Reflection
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
  private static final BIcon icon = BIcon.std("widgets/canvasPane.png");

}
