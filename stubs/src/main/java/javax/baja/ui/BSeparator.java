// Stand-in for the host widget toolkit: a separator line, vertical in a tool bar and horizontal elsewhere.
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;

public class BSeparator
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeparator.class);

  public BSeparator() {}

  /** A separator of the given orientation wherever it is. */
  public BSeparator(BOrientation orientation) { this.orientation = orientation; }

  public String getStyleSelector() { return "separator"; }

  public BOrientation getOrientation()
  {
    if (orientation != null) return orientation;
    return getParent() instanceof BToolBar ? BOrientation.vertical : BOrientation.horizontal;
  }

  public void computePreferredSize()
  {
    double fw = Theme.separator().getFixedWidth(this);
    if (getOrientation() == BOrientation.vertical) setPreferredSize(fw, 0);
    else setPreferredSize(0, fw);
  }

  public void paint(Graphics g) { Theme.separator().paintSeparator(g, this); }

  private BOrientation orientation;
}
