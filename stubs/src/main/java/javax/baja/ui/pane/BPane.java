// Stand-in for the host widget toolkit: the base of layout panes; it paints its background through the pane theme, then its children.
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPane
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPane.class);

  public String getStyleSelector() { return "pane"; }

  public void paint(Graphics g)
  {
    Theme.pane().paintBackground(g, this);
    paintChildren(g);
  }
}
