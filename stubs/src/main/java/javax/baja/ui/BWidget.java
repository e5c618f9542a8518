// Stand-in for the host widget toolkit: a widget is a component with bounds, a preferred size, child widgets, layout, painting and input events.
package javax.baja.ui;

import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.ShellManager;
import com.tridium.ui.UiEnv;

import java.util.ArrayList;

import javax.baja.gx.Graphics;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.ui.style.IStylable;

public class BWidget
  extends BComponent
  implements IStylable
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property visible = newProperty(0, true, null);
  public static final Property layout = newProperty(0, BLayout.NULL, null);

  public static final Topic mouseEvent = newTopic(0, null);
  public static final Topic keyEvent = newTopic(0, null);
  public static final Topic focusEvent = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

////////////////////////////////////////////////////////////////
// Application
////////////////////////////////////////////////////////////////

  /**
   * The application the shells mount in; a plain one is made on first use.
   */
  public static BWidgetApplication getApplication()
  {
    // Before the first window opens (its shell mounts here first): MouseEvent's initialiser takes the AWT lock, which the
    // toolkit thread holds while it waits on that initialiser for the window's first pointer crossing.
    if (UiEnv.app == null) try { Class.forName("java.awt.event.MouseEvent"); } catch (ClassNotFoundException e) { }
    synchronized (UiEnv.appLock)
    {
      if (UiEnv.app == null) { UiEnv.app = makeApplication(); UiEnv.app.startAnimator(); }
      return UiEnv.app;
    }
  }

  /**
   * The launcher's part: the application a module registers (def "ui.application", a type spec,
   * e.g. the workbench's), else a plain one.
   */
  private static BWidgetApplication makeApplication()
  {
    String[] apps = javax.baja.sys.Sys.getRegistry().getDefs("ui.application");
    if (apps.length > 0) return (BWidgetApplication)javax.baja.sys.Sys.getType(apps[0]).getInstance();
    return new BNiagaraWidgetApplication();
  }

  public static void invokeLater(Runnable r) { UiEnv.get().invokeLater(r); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  /**
   * The widgets among this widget's property values, in slot order.
   */
  public BWidget[] getChildWidgets()
  {
    ArrayList list = new ArrayList();
    Property[] props = getPropertiesArray();
    for (int i=0; i<props.length; ++i)
    {
      BValue v = get(props[i]);
      if (v instanceof BWidget) list.add(v);
    }
    return (BWidget[])list.toArray(new BWidget[list.size()]);
  }

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }

  public BWidgetShell getShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWidgetShell) return (BWidgetShell)w;
    Object s = widgetSupport(null);
    if (s instanceof ShellManager && ((ShellManager)s).getShell() instanceof BWidgetShell)
      return (BWidgetShell)((ShellManager)s).getShell();
    return null;
  }

  /**
   * With a non-null argument, install the shell manager on this widget.
   * Return the shell manager of this widget or of its nearest ancestor.
   */
  public Object widgetSupport(Object support)
  {
    if (support != null) this.support = support;
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w.support != null) return w.support;
    return null;
  }

  ShellManager shellManager()
  {
    Object s = widgetSupport(null);
    return s instanceof ShellManager ? (ShellManager)s : null;
  }

  /**
   * A changed property repaints the widget (a widget or visibility
   * change lays it out again) and is passed to fw(2).
   */
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    if (prop == visible || get(prop) instanceof BWidget) relayout();
    else repaint();
    fw(2, prop, cx, null, null);
  }

  /** An added or removed child widget lays the widget out again. */
  public void added(Property prop, Context cx)
  {
    super.added(prop, cx);
    if (get(prop) instanceof BWidget) relayout();
  }

  public void removed(Property prop, javax.baja.sys.BValue oldValue, Context cx)
  {
    super.removed(prop, oldValue, cx);
    if (oldValue instanceof BWidget) relayout();
  }

  /**
   * Called when the targets of this widget's bindings changed.
   */
  public void bindingsChanged() { repaint(); }

////////////////////////////////////////////////////////////////
// Enabled / Visible
////////////////////////////////////////////////////////////////

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Enabled here and in every ancestor.
   */
  public boolean isEnabled()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (!w.getEnabled()) return false;
    return true;
  }

  /**
   * Only BNullWidget is null.
   */
  public boolean isNull() { return false; }

  public BLayout getLayout() { return (BLayout)get(layout); }
  public void setLayout(BLayout v) { set(layout, v, null); }

  public boolean getVisible() { return getBoolean(visible); }
  public boolean isVisible() { return getBoolean(visible); }
  public void setVisible(boolean v) { setBoolean(visible, v, null); }

////////////////////////////////////////////////////////////////
// Bounds
////////////////////////////////////////////////////////////////

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }

  public RectGeom getBounds() { return new RectGeom(x, y, width, height); }
  public Size getSize() { return new Size(width, height); }

  public void setBounds(double x, double y, double w, double h)
  {
    boolean resized = w != width || h != height;
    this.x = x; this.y = y; this.width = w; this.height = h;
    if (resized) relayout();
  }

  public void setBounds(IRectGeom r) { setBounds(r.x(), r.y(), r.width(), r.height()); }
  public void setSize(double w, double h) { setBounds(x, y, w, h); }
  public void setLocation(double x, double y) { this.x = x; this.y = y; }

  public boolean contains(double px, double py)
  {
    return px >= 0 && py >= 0 && px < width && py < height;
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * Compute the preferred size; a plain widget prefers the largest
   * preferred size of its visible children.
   */
  public void computePreferredSize()
  {
    double pw = 0, ph = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      pw = Math.max(pw, kids[i].getPreferredWidth());
      ph = Math.max(ph, kids[i].getPreferredHeight());
    }
    setPreferredSize(pw, ph);
  }

  public double getPreferredWidth() { return prefWidth; }
  public double getPreferredHeight() { return prefHeight; }
  public void setPreferredSize(double w, double h) { prefWidth = w; prefHeight = h; }

  /**
   * Lay out the children, then each child's own children.
   */
  public void layout()
  {
    BWidget[] kids = getChildWidgets();
    doLayout(kids);
    for (int i=0; i<kids.length; ++i) kids[i].layout();
  }

  /**
   * A plain widget gives every child its full bounds.
   */
  public void doLayout(BWidget[] kids)
  {
    for (int i=0; i<kids.length; ++i) kids[i].setBounds(0, 0, width, height);
  }

  /**
   * Ask the shell manager to lay this widget out before its next paint.
   */
  public void relayout()
  {
    ShellManager sm = shellManager();
    if (sm != null) sm.relayout(this, false);
  }

  /**
   * Lay this widget out now.
   */
  public void relayoutSync()
  {
    ShellManager sm = shellManager();
    if (sm != null) sm.relayout(this, true);
    else doLayout(getChildWidgets());
  }

  /**
   * Scroll the nearest enclosing scroll pane so the rectangle (in this widget's coordinates) shows.
   */
  public void scrollToVisible(RectGeom r)
  {
    double x = r.x(), y = r.y();
    for (BWidget w = this; w.getParentWidget() != null; w = w.getParentWidget())
    {
      BWidget p = w.getParentWidget();
      if (p instanceof javax.baja.ui.pane.BScrollPane && ((javax.baja.ui.pane.BScrollPane)p).getContent() == w)
      {
        ((javax.baja.ui.pane.BScrollPane)p).scrollToVisible(x, y, r.width(), r.height());
        return;
      }
      x += w.getX(); y += w.getY();
    }
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void repaint() { repaint(0, 0, width, height); }

  public void repaint(double x, double y, double w, double h)
  {
    ShellManager sm = shellManager();
    if (sm != null) sm.repaint(this, (int)x, (int)y, (int)Math.ceil(w), (int)Math.ceil(h));
  }

  public void paint(Graphics g) { paintChildren(g); }

  /** Called on the UI thread about ten times a second while the widget shows; nothing by default. */
  public void animate() {}

  public void paintChildren(Graphics g)
  {
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i) paintChild(g, kids[i]);
  }

  /**
   * Paint a visible child translated to its bounds and clipped to them.
   */
  public void paintChild(Graphics g, BWidget kid)
  {
    if (!kid.isVisible() || kid.width <= 0 || kid.height <= 0) return;
    g.push();
    try
    {
      g.translate(kid.x, kid.y);
      g.clip(0, 0, kid.width, kid.height);
      kid.paint(g);
    }
    finally
    {
      g.pop();
    }
  }

////////////////////////////////////////////////////////////////
// Coordinates
////////////////////////////////////////////////////////////////

  /**
   * The last visible child whose bounds hold the point (in this widget's coordinates).
   */
  public BWidget childAt(Point pt)
  {
    BWidget[] kids = getChildWidgets();
    for (int i=kids.length-1; i>=0; --i)
    {
      BWidget k = kids[i];
      if (k.isVisible() && pt.x >= k.x && pt.y >= k.y && pt.x < k.x+k.width && pt.y < k.y+k.height)
        return k;
    }
    return null;
  }

  public Point translateToChild(BWidget child, Point pt) { return new Point(pt.x - child.x, pt.y - child.y); }
  public Point translateFromChild(BWidget child, Point pt) { return new Point(pt.x + child.x, pt.y + child.y); }

  /**
   * Translate a point of this widget into the ancestor's coordinates, in place.
   */
  public Point translateToAncestor(BWidget ancestor, Point pt)
  {
    for (BWidget w = this; w != null && w != ancestor; w = w.getParentWidget())
      pt.translate(w.x, w.y);
    return pt;
  }

  public Point translateFromAncestor(BWidget ancestor, Point pt)
  {
    for (BWidget w = this; w != null && w != ancestor; w = w.getParentWidget())
      pt.translate(-w.x, -w.y);
    return pt;
  }

  public Point translateToScreen(Point pt)
  {
    ShellManager sm = shellManager();
    if (sm == null) throw new IllegalStateException("Not in windowing system");
    return sm.translateToScreen(this, new Point(pt.x, pt.y));
  }

////////////////////////////////////////////////////////////////
// Focus
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable() { return focusTraversable; }
  public void setFocusTraversable(boolean b) { focusTraversable = b; }

  public void requestFocus()
  {
    ShellManager sm = shellManager();
    if (sm != null) sm.requestFocus(this);
  }

  public boolean hasFocus()
  {
    ShellManager sm = shellManager();
    return sm != null && sm.hasFocus(this);
  }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  public boolean receiveInputEvents() { return true; }

  public MouseCursor getMouseCursor() { return cursor; }

  public void setMouseCursor(MouseCursor c)
  {
    cursor = c;
    ShellManager sm = shellManager();
    if (sm instanceof com.tridium.ui.awt.AwtShellManager) ((com.tridium.ui.awt.AwtShellManager)sm).updateMouseCursor();
  }

  public void enterBusy() { ShellManager sm = shellManager(); if (sm != null) sm.enterBusy(this); }
  public void exitBusy() { ShellManager sm = shellManager(); if (sm != null) sm.exitBusy(this); }

  /**
   * Pass the event to its handler method, then to the mouseEvent topic.
   */
  public void fireMouseEvent(BMouseEvent e)
  {
    switch (e.getId())
    {
      case BMouseEvent.MOUSE_PRESSED:  mousePressed(e); break;
      case BMouseEvent.MOUSE_RELEASED: mouseReleased(e); break;
      case BMouseEvent.MOUSE_ENTERED:  mouseEntered(e); break;
      case BMouseEvent.MOUSE_EXITED:   mouseExited(e); break;
      case BMouseEvent.MOUSE_MOVED:    mouseMoved(e); break;
      case BMouseEvent.MOUSE_DRAGGED:  mouseDragged(e); break;
      case BMouseEvent.MOUSE_WHEEL:    mouseWheel((BMouseWheelEvent)e); break;
      case BMouseEvent.MOUSE_PULSED:   mousePulsed(e); break;
      case BMouseEvent.MOUSE_DRAG_STARTED: mouseDragStarted(e); break;
      case BMouseEvent.MOUSE_HOVER:    mouseHover(e); break;
    }
    fire(mouseEvent, e, null);
  }

  public void fireKeyEvent(BKeyEvent e)
  {
    switch (e.getId())
    {
      case BKeyEvent.KEY_PRESSED:  keyPressed(e); break;
      case BKeyEvent.KEY_RELEASED: keyReleased(e); break;
      case BKeyEvent.KEY_TYPED:    keyTyped(e); break;
    }
    fire(keyEvent, e, null);
  }

  public void fireFocusEvent(BFocusEvent e)
  {
    if (e.getId() == BFocusEvent.FOCUS_GAINED) focusGained(e);
    else focusLost(e);
    repaint();
    fire(focusEvent, e, null);
  }

  public void mousePressed(BMouseEvent event) {}
  public void mouseReleased(BMouseEvent event) {}
  public void mouseEntered(BMouseEvent event) {}
  public void mouseExited(BMouseEvent event) {}
  public void mouseMoved(BMouseEvent event) {}
  public void mouseDragged(BMouseEvent event) {}
  public void mouseWheel(BMouseWheelEvent event) {}
  public void mousePulsed(BMouseEvent event) {}
  public void mouseDragStarted(BMouseEvent event) {}
  public void mouseHover(BMouseEvent event) {}
  public void keyPressed(BKeyEvent event) {}
  public void keyReleased(BKeyEvent event) {}
  public void keyTyped(BKeyEvent event) {}
  public void focusGained(BFocusEvent event) {}
  public void focusLost(BFocusEvent event) {}

////////////////////////////////////////////////////////////////
// Style
////////////////////////////////////////////////////////////////

  public String getStyleSelector() { return ""; }
  public String getStyleClasses() { return styleClasses; }
  public void setStyleClasses(String s) { styleClasses = s; repaint(); }
  public String getStyleId() { return styleId; }

  /** The bindings of the widget (its binding children). */
  public BBinding[] getBindings() { return getChildren(BBinding.class); }
  public void setStyleId(String s) { styleId = s; repaint(); }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  public String toDebugString()
  {
    return getType().getTypeName() + " [" + x + "," + y + " " + width + "x" + height + "]";
  }

  double x, y, width, height;
  double prefWidth, prefHeight;
  private Object support;
  private MouseCursor cursor;
  private boolean focusTraversable;
  private String styleClasses;
  private String styleId;
}
