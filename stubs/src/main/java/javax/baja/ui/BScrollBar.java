// Stand-in for the host widget toolkit: a scroll bar with arrow buttons, a track and a draggable thumb over a value range, painted through the scroll bar theme.
package javax.baja.ui;

import com.tridium.ui.theme.ScrollBarTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BScrollBar
  extends BWidget
{
  public static final Property orientation = newProperty(0, BOrientation.vertical, null);
  public static final Property min = newProperty(0, 0.0, null);
  public static final Property max = newProperty(0, 100.0, null);
  public static final Property value = newProperty(0, 0.0, null);
  public static final Property extent = newProperty(0, 10.0, null);

  public static final Topic valueModified = newTopic(0, null);

  public BOrientation getOrientation() { return (BOrientation)get(orientation); }
  public void setOrientation(BOrientation v) { set(orientation, v, null); }
  public double getMin() { return getDouble(min); }
  public double getMax() { return getDouble(max); }
  public double getValue() { return getDouble(value); }
  public double getExtent() { return getDouble(extent); }
  public double getPosition() { return getValue(); }
  public void setPosition(double v) { setValue(v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBar.class);

  public BScrollBar() {}
  public BScrollBar(BOrientation o) { setOrientation(o); }

  public String getStyleSelector() { return "scroll-bar"; }

  /** How far an arrow press moves (0: a tenth of the extent) and how far a press beside the thumb moves (0: the extent). */
  public void setUnitIncrement(double v) { unitIncrement = v; }
  public void setBlockIncrement(double v) { blockIncrement = v; }
  public double getUnitIncrement() { return unitIncrement; }
  public double getBlockIncrement() { return blockIncrement; }
  private double unitIncrement, blockIncrement;

  /**
   * Set the range and the visible extent; the value is kept inside.
   */
  public void setRange(double min, double max, double extent)
  {
    setDouble(BScrollBar.min, min, null);
    setDouble(BScrollBar.max, max, null);
    setDouble(BScrollBar.extent, Math.min(extent, max - min), null);
    setValue(getValue());
  }

  public void setValue(double v)
  {
    v = Math.max(getMin(), Math.min(v, getMax() - getExtent()));
    if (v == getValue()) return;
    setDouble(value, v, null);
    fire(valueModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  boolean vertical() { return getOrientation() == BOrientation.vertical; }
  double len() { return vertical() ? getHeight() : getWidth(); }
  double bw() { return Theme.scrollBar().getFixedWidth(); }

  RectGeom thumb()
  {
    double track = Math.max(0, len() - 2 * bw());
    double range = getMax() - getMin();
    double tl = range <= 0 ? track : Math.max(8, track * getExtent() / range);
    double tp = range <= getExtent() ? 0 : (track - tl) * (getValue() - getMin()) / (range - getExtent());
    return vertical() ? new RectGeom(0, bw() + tp, getWidth(), tl) : new RectGeom(bw() + tp, 0, tl, getHeight());
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e)
  {
    double p = vertical() ? e.getY() : e.getX();
    RectGeom t = thumb();
    double t0 = vertical() ? t.y : t.x, tl = vertical() ? t.height : t.width;
    double unit = unitIncrement > 0 ? unitIncrement : Math.max(1, getExtent() / 10);
    double block = blockIncrement > 0 ? blockIncrement : getExtent();
    if (p < bw()) { armed = 1; setValue(getValue() - unit); }
    else if (p >= len() - bw()) { armed = 2; setValue(getValue() + unit); }
    else if (p < t0) setValue(getValue() - block);
    else if (p >= t0 + tl) setValue(getValue() + block);
    else { dragFrom = p; dragValue = getValue(); }
    repaint();
  }

  public void mouseDragged(BMouseEvent e)
  {
    if (dragFrom < 0) return;
    double track = len() - 2 * bw() - (vertical() ? thumb().height : thumb().width);
    double range = getMax() - getMin() - getExtent();
    double p = vertical() ? e.getY() : e.getX();
    if (track > 0) setValue(dragValue + (p - dragFrom) * range / track);
  }

  public void mouseReleased(BMouseEvent e) { dragFrom = -1; armed = 0; repaint(); }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    double w = bw();
    if (vertical()) setPreferredSize(w, 3 * w); else setPreferredSize(3 * w, w);
  }

  public void paint(Graphics g)
  {
    ScrollBarTheme t = Theme.scrollBar();
    double w = getWidth(), h = getHeight(), b = bw();
    if (vertical())
    {
      t.paintTrack(g, this, new RectGeom(0, b, w, h - 2 * b));
      t.paintButton(g, this, new RectGeom(0, 0, w, b), 0, armed == 1);
      t.paintButton(g, this, new RectGeom(0, h - b, w, b), 1, armed == 2);
    }
    else
    {
      t.paintTrack(g, this, new RectGeom(b, 0, w - 2 * b, h));
      t.paintButton(g, this, new RectGeom(0, 0, b, h), 2, armed == 1);
      t.paintButton(g, this, new RectGeom(w - b, 0, b, h), 3, armed == 2);
    }
    if (getMax() - getMin() > getExtent()) t.paintThumb(g, this, thumb());
  }

  private int armed;
  private double dragFrom = -1, dragValue;
}
