// Stand-in for the host widget toolkit: a slider with a thumb dragged along a track over a value range, painted through the slider theme.
package javax.baja.ui;

import com.tridium.ui.theme.SliderTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;

public class BSlider
  extends BWidget
{
  public static final Property orientation = newProperty(0, BOrientation.horizontal, null);
  public static final Property min = newProperty(0, 0.0, null);
  public static final Property max = newProperty(0, 100.0, null);
  public static final Property value = newProperty(0, 0.0, null);
  public static final Property thumbBrush = newProperty(0, BBrush.NULL, null);
  public static final Property trackBrush = newProperty(0, BBrush.NULL, null);

  public BOrientation getOrientation() { return (BOrientation)get(orientation); }
  public double getMin() { return getDouble(min); }
  public double getMax() { return getDouble(max); }
  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, Math.max(getMin(), Math.min(getMax(), v)), null); }
  public BBrush getThumbBrush() { return (BBrush)get(thumbBrush); }
  public BBrush getTrackBrush() { return (BBrush)get(trackBrush); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlider.class);

  public String getStyleSelector() { return "slider"; }

  boolean vertical() { return getOrientation() == BOrientation.vertical; }

  RectGeom thumb()
  {
    SliderTheme t = Theme.slider();
    double tw = t.getThumbWidth(this), len = (vertical() ? getHeight() : getWidth()) - tw;
    double range = getMax() - getMin();
    double p = range <= 0 ? 0 : len * (getValue() - getMin()) / range;
    return vertical() ? new RectGeom(0, len - p, getWidth(), tw) : new RectGeom(p, 0, tw, getHeight());
  }

  public void mousePressed(BMouseEvent e) { mouseDragged(e); }

  public void mouseDragged(BMouseEvent e)
  {
    if (!isEnabled()) return;
    double tw = Theme.slider().getThumbWidth(this), len = (vertical() ? getHeight() : getWidth()) - tw;
    double p = vertical() ? len - (e.getY() - tw / 2) : e.getX() - tw / 2;
    if (len > 0) setValue(getMin() + (getMax() - getMin()) * p / len);
  }

  public void computePreferredSize()
  {
    double fw = Theme.slider().getFixedWidth(this);
    if (vertical()) setPreferredSize(fw, 100); else setPreferredSize(100, fw);
  }

  public void paint(Graphics g)
  {
    SliderTheme t = Theme.slider();
    t.paintTrack(g, this, new RectGeom(0, 0, getWidth(), getHeight()));
    t.paintThumb(g, this, thumb());
  }
}
