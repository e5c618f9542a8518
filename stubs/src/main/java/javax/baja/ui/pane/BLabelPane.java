// Stand-in for the host widget toolkit: a content widget with a label, used as the sections of tool panes and the tabs of tabbed panes.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BLabelPane
  extends BPane
{
  public static final Property label = newProperty(0, new BLabel(), null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BLabel getLabel() { return (BLabel)get(label); }
  public void setLabel(BLabel v) { set(label, v, null); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v == null ? new BNullWidget() : v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);

  public BLabelPane() {}
  public BLabelPane(BLabel label, BWidget content) { setLabel(label); setContent(content); }
  public BLabelPane(String label, BWidget content) { this(new BLabel(label), content); }

  /**
   * The label above the content.
   */
  public void computePreferredSize()
  {
    BLabel l = getLabel();
    BWidget c = getContent();
    l.computePreferredSize(); c.computePreferredSize();
    setPreferredSize(Math.max(l.getPreferredWidth(), c.getPreferredWidth()), l.getPreferredHeight() + c.getPreferredHeight());
  }

  /** A tab of a tabbed pane is laid out by the pane: its label in the tab row, its content below. */
  public void layout()
  {
    if (getParentWidget() instanceof BTabbedPane) getParentWidget().layout();
    else super.layout();
  }

  public void doLayout(BWidget[] kids)
  {
    BLabel l = getLabel();
    l.computePreferredSize();
    double lh = l.getPreferredHeight();
    l.setBounds(0, 0, getWidth(), lh);
    getContent().setBounds(0, lh, getWidth(), Math.max(0, getHeight() - lh));
  }
}
