// Stand-in for the host workbench's plugin: the base widget of editors, views and side bars, holding one content widget, with a modified flag and its topics.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BWbPlugin
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  /** Marks the plugin modified. */
  public static final Action setModified = newAction(0, null);
  /** Fired when the plugin is modified. */
  public static final Topic pluginModified = newTopic(0, null);
  /** Fired when the user completes an action in the plugin (such as enter in a field). */
  public static final Topic actionPerformed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);

  public BWidget getContent() { return (BWidget)get("content"); }
  public void setContent(BWidget v) { set("content", v == null ? new BNullWidget() : v); }

  public void setModified() { invoke(setModified, null, null); }

  public void doSetModified()
  {
    if (modifiedLocked > 0) return;
    modified = true;
    fire(pluginModified, null, null);
  }

  public boolean isModified() { return modified; }
  public void clearModified() { modified = false; }

  /** Until unlocked, setModified leaves the plugin as it is (the locks nest). */
  public void lockModifiedState() { modifiedLocked++; }
  public void unlockModifiedState() { if (modifiedLocked > 0) modifiedLocked--; }
  private int modifiedLocked;

  /** The workbench shell this plugin is mounted in, or null. */
  public BWbShell getWbShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWbShell) return (BWbShell)w;
    Object s = getShell();
    return s instanceof BWbShell ? (BWbShell)s : null;
  }

  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth(), c.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    getContent().setBounds(0, 0, getWidth(), getHeight());
  }

  protected boolean modified;
}
