// Stand-in for the host widget toolkit: a pane framing one content widget with a border, padding and an optional fill.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BBorderPane
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property border = newProperty(0, BBorder.none, null);
  public static final Property padding = newProperty(0, BInsets.make(0), null);
  public static final Property fill = newProperty(0, BBrush.NULL, null);

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v == null ? new BNullWidget() : v, null); }
  public BBorder getBorder() { return (BBorder)get(border); }
  public void setBorder(BBorder v) { set(border, v, null); }
  public BInsets getPadding() { return (BInsets)get(padding); }
  public void setPadding(BInsets v) { set(padding, v, null); }
  /** The space around the content: the padding. */
  public void setMargin(BInsets v) { setPadding(v); }
  public BBrush getFill() { return (BBrush)get(fill); }
  public void setFill(BBrush v) { set(fill, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }
  /** The content under a title. */
  public BBorderPane(BWidget content, String title) { setContent(javax.baja.ui.util.BTitlePane.makePane(title, content)); }
  public BBorderPane(BWidget content, BInsets padding) { setContent(content); setPadding(padding); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left)
  {
    this(content, BInsets.make(top, right, bottom, left));
  }
  public BBorderPane(BWidget content, BBorder border) { setContent(content); setBorder(border); }
  /** The content under a title label, framed by the border when one is given. */
  public BBorderPane(BWidget content, javax.baja.ui.BLabel title) { setContent(new BEdgePane(title, null, null, null, content)); }
  public BBorderPane(BWidget content, javax.baja.ui.BLabel title, BBorder border) { this(content, title); setBorder(border); }
  public BBorderPane(BWidget content, BBorder border, BInsets padding) { this(content, padding); setBorder(border); }

  public String getStyleSelector() { return "pane border-pane"; }

  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    BInsets p = getPadding();
    BBorder b = getBorder();
    setPreferredSize(c.getPreferredWidth() + p.left() + p.right() + b.getLeftWidth() + b.getRightWidth(),
                     c.getPreferredHeight() + p.top() + p.bottom() + b.getTopWidth() + b.getBottomWidth());
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets p = getPadding();
    BBorder b = getBorder();
    double x = p.left() + b.getLeftWidth(), y = p.top() + b.getTopWidth();
    getContent().setBounds(x, y, Math.max(0, getWidth() - x - p.right() - b.getRightWidth()),
                           Math.max(0, getHeight() - y - p.bottom() - b.getBottomWidth()));
  }

  public void paint(Graphics g)
  {
    BBrush f = getFill();
    if (!f.isNull())
    {
      g.setBrush(f);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    super.paint(g);
    getBorder().paint(g, 0, 0, getWidth(), getHeight());
  }
}
