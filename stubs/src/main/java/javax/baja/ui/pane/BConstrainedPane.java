// Stand-in for the host widget toolkit: a pane that holds its content within minimum and maximum sizes.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane
  extends BBorderPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);

  public BConstrainedPane() {}
  public BConstrainedPane(BWidget content) { super(content); }

  public void setMinSize(double w, double h) { minWidth = w; minHeight = h; relayout(); }
  public void setMaxSize(double w, double h) { maxWidth = w; maxHeight = h; relayout(); }
  public void setMinWidth(double w) { minWidth = w; relayout(); }
  public void setMinHeight(double h) { minHeight = h; relayout(); }
  public void setMaxWidth(double w) { maxWidth = w; relayout(); }
  public void setMaxHeight(double h) { maxHeight = h; relayout(); }

  public void computePreferredSize()
  {
    super.computePreferredSize();
    setPreferredSize(Math.min(maxWidth, Math.max(minWidth, getPreferredWidth())),
                     Math.min(maxHeight, Math.max(minHeight, getPreferredHeight())));
  }

  private double minWidth, minHeight;
  private double maxWidth = Double.MAX_VALUE, maxHeight = Double.MAX_VALUE;
}
