// Stand-in for the host widget toolkit: the base of the geometric shape widgets (lines, rectangles, ellipses) placed on canvases.
package javax.baja.ui.shape;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BShape
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BShape.class);
}
