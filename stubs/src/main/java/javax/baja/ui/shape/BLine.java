// Stand-in for the host widget toolkit's line shape: a horizontal line across the widget's width.
package javax.baja.ui.shape;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLine
  extends BShape
{
  public void computePreferredSize() { setPreferredSize(0, 3); }

  public void paint(Graphics g)
  {
    g.setBrush(BColor.black);
    g.strokeLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLine.class);
}
