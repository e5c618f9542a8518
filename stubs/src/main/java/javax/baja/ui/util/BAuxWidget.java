// Stand-in for the host widget toolkit: a widget whose size, painting and mouse presses come from a plain Support object.
package javax.baja.ui.util;

import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

public class BAuxWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuxWidget.class);

  public BAuxWidget(Support support) { this.support = support; }
  public BAuxWidget() { this(new Support()); }

  public void computePreferredSize()
  {
    BSize s = support.getPreferredSize();
    setPreferredSize(s.width(), s.height());
  }

  public void paint(Graphics g) { support.paint(g, getWidth(), getHeight()); }

  public void mousePressed(BMouseEvent event) { support.mousePressed(event); }

  /**
   * What the widget shows and does.
   */
  public static class Support
  {
    public BSize getPreferredSize() { return BSize.DEFAULT; }
    public void paint(Graphics g, double w, double h) {}
    public void mousePressed(BMouseEvent event) {}
  }

  private final Support support;
}
