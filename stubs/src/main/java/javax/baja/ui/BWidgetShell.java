// Stand-in for the host widget toolkit: a shell is the root widget of a native window, holding its content and its shell manager.
package javax.baja.ui;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidgetShell
  extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v == null ? new BNullWidget() : v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);

  /**
   * A shell on the peer the environment picks (its own, when it is a ShellPeerFactory).
   */
  public BWidgetShell()
  {
    widgetSupport(UiEnv.get().makeShellManager(this));
  }

  /**
   * A shell on the given native peer.
   */
  public BWidgetShell(ShellPeer peer)
  {
    if (peer != null) widgetSupport(UiEnv.get().makeShellManager(this, peer));
  }

  public ShellPeer getShellPeer()
  {
    ShellManager sm = shellManager();
    return sm == null ? null : sm.getShellPeer();
  }

  public BWidget getMenuBar() { return null; }

  /**
   * A plain shell has no status bar.
   */
  public void showStatus(String msg) {}

  public void handleEscape() {}

  public void handleEnter() {}

  /**
   * The shell's content fills it.
   */
  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth(), c.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    for (int i=0; i<kids.length; ++i) kids[i].setBounds(0, 0, getWidth(), getHeight());
  }
}
