// Stand-in for the host workbench's spy page view: the page as its SpyWriter writes it, shown as text (no HTML renderer here).
package javax.baja.spy;

import java.io.StringWriter;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.workbench.view.BWbView;

public class BSpyView extends BWbView
{
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    StringWriter text = new StringWriter();
    SpyWriter out = new SpyWriter(text);
    (value instanceof BSpySpace.BSpyPage ? ((BSpySpace.BSpyPage)value).getSpy() : Spy.ROOT).write(out);
    out.flush();
    setContent(new BTextEditorPane(text.toString(), 20, 80, false));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpyView.class);
}
