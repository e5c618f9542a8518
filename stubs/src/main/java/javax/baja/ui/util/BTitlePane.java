// Stand-in for the host widget toolkit: a pane showing a title above its content.
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

public class BTitlePane
  extends BEdgePane
{
  public static BTitlePane makePane(String title, BWidget content)
  {
    BTitlePane p = new BTitlePane();
    p.setTop(new BLabel(title));
    p.setCenter(content);
    return p;
  }

  public void setTitle(String title)
  {
    if (getTop() instanceof BLabel) ((BLabel)getTop()).setText(title);
    else setTop(new BLabel(title));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
}
