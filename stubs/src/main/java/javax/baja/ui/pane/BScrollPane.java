// Stand-in for the host widget toolkit: a pane showing part of a larger content widget, scrolled by its scroll bars and the mouse wheel.
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.RectGeom;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseWheelEvent;

public class BScrollPane
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property vbar = newProperty(0, new BScrollBar(BOrientation.vertical), null);
  public static final Property hbar = newProperty(0, new BScrollBar(BOrientation.horizontal), null);

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v == null ? new BNullWidget() : v, null); }
  public BScrollBar getVbar() { return (BScrollBar)get(vbar); }
  public BScrollBar getHbar() { return (BScrollBar)get(hbar); }
  public BScrollBar getVscrollBar() { return getVbar(); }
  public BScrollBar getHscrollBar() { return getHbar(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);

  public BScrollPane() { init(); }
  public BScrollPane(BWidget content) { init(); setContent(content); }

  private void init()
  {
    // a moved scroll bar moves the content
    Subscriber s = new Subscriber()
    {
      public void event(BComponentEvent e) { if (e.getSlot() == BScrollBar.valueModified) relayout(); }
    };
    s.subscribe(getVbar());
    s.subscribe(getHbar());
  }

  public String getStyleSelector() { return "pane scroll-pane"; }

  /**
   * Scroll so the given rectangle of the content shows.
   */
  public void scrollToVisible(double x, double y, double w, double h)
  {
    BScrollBar v = getVbar(), hb = getHbar();
    if (y < v.getValue()) v.setValue(y);
    else if (y + h > v.getValue() + v.getExtent()) v.setValue(y + h - v.getExtent());
    if (x < hb.getValue()) hb.setValue(x);
    else if (x + w > hb.getValue() + hb.getExtent()) hb.setValue(x + w - hb.getExtent());
    relayout();
  }

  public void scrollToVisible(RectGeom r) { scrollToVisible(r.x(), r.y(), r.width(), r.height()); }

  /**
   * The shown rectangle of the content.
   */
  public RectGeom getViewport() { return new RectGeom(getHbar().getValue(), getVbar().getValue(), viewW, viewH); }

  public void mouseWheel(BMouseWheelEvent e)
  {
    BScrollBar v = getVbar();
    v.setValue(v.getValue() + e.getWheelRotation() * 3 * 16);
    e.consume();
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    BInsets in = Theme.scrollPane().getInsets();
    setPreferredSize(c.getPreferredWidth() + in.left() + in.right(), c.getPreferredHeight() + in.top() + in.bottom());
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = Theme.scrollPane().getInsets();
    double bw = Theme.scrollBar().getFixedWidth();
    double w = getWidth() - in.left() - in.right(), h = getHeight() - in.top() - in.bottom();
    BWidget c = getContent();
    c.computePreferredSize();
    double cw = c.getPreferredWidth(), ch = c.getPreferredHeight();
    boolean needV = ch > h, needH = cw > (needV ? w - bw : w);
    if (needH && !needV) needV = ch > h - bw;
    if (policy != BScrollBarPolicy.asNeeded) needV = needH = policy == BScrollBarPolicy.always;
    double vw = needV ? w - bw : w, vh = needH ? h - bw : h;
    vw = Math.max(0, vw); vh = Math.max(0, vh);
    BScrollBar v = getVbar(), hb = getHbar();
    v.setVisible(needV); hb.setVisible(needH);
    v.setRange(0, Math.max(ch, vh), vh);
    hb.setRange(0, Math.max(cw, vw), vw);
    v.setBounds(in.left() + vw, in.top(), bw, vh);
    hb.setBounds(in.left(), in.top() + vh, vw, bw);
    viewW = vw; viewH = vh;
    c.setBounds(in.left() - (needH ? hb.getValue() : 0), in.top() - (needV ? v.getValue() : 0), Math.max(cw, vw), Math.max(ch, vh));
  }

  public void paint(Graphics g)
  {
    BInsets in = Theme.scrollPane().getInsets();
    Theme.scrollPane().paintBackground(g, this);
    g.push();
    try
    {
      g.clip(in.left(), in.top(), viewW, viewH);
      if (viewportBackground != null) { g.setBrush(viewportBackground); g.fillRect(in.left(), in.top(), viewW, viewH); }
      paintChild(g, getContent());
    }
    finally
    {
      g.pop();
    }
    paintChild(g, getVbar());
    paintChild(g, getHbar());
    Theme.scrollPane().paintBorder(g, this);
  }

  /** The brush the viewport is filled with behind the content. */
  public void setViewportBackground(BBrush b) { viewportBackground = b; repaint(); }

  /** When the scroll bars show: as needed (the default), always or never. */
  public void setBorderPolicy(BScrollBarPolicy p) { policy = p; relayout(); }

  private double viewW, viewH;
  private BScrollBarPolicy policy = BScrollBarPolicy.asNeeded;
  private BBrush viewportBackground;
}
