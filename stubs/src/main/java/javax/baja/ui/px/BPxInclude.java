// Stand-in for the host widget toolkit: a widget showing the widgets of another px file, loaded by the PxIncludeManager when it starts or its ord changes.
package javax.baja.ui.px;

import com.tridium.ui.PxIncludeManager;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BPxInclude
  extends BWidget
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public static final Property variables = newProperty(0, BFacets.NULL, null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  public BFacets getVariables() { return (BFacets)get(variables); }
  public void setVariables(BFacets v) { set(variables, v, null); }
  public BWidget getContent() { return (BWidget)get(content); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxInclude.class);

  /**
   * The ord the include's own ord is relative to, or null.
   */
  public BOrd getBaseOrd() { return baseOrd; }

  public void started() throws Exception { PxIncludeManager.load(this); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if ((p == ord || p == variables) && isRunning()) PxIncludeManager.load(this);
  }

  /**
   * 205: the base ord of an included tree; 307: the loaded widget tree (null when the load failed).
   */
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (id == 205) { baseOrd = (BOrd)a; return null; }
    if (id == 307) { set(content, a == null ? new BNullWidget() : (BWidget)a, null); return null; }
    return super.fw(id, a, b, c, d);
  }

  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth(), c.getPreferredHeight());
  }

  private BOrd baseOrd;
}
