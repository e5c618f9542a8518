// Stand-in for the host Hx framework's property sheet: the hx view of any component, its properties' names and values as text, each child component a link to its own page.
package javax.baja.hx;

import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxPropertySheet
  extends BHxView
{
  public void write(HxOp op) throws Exception
  {
    BComponent c = op.getComponent();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='propertySheet'>\n");
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      out.w("<tr><td>").safe(c.getDisplayName(p, op)).w("</td><td>");
      // a child component links to its page as the profile serves station ords ("/ord?station:|slot:/...")
      if (v instanceof BComponent) out.w("<a href='").safe(((BComponent)v).getSlotPathOrd().toString()).w("'>").safe(p.getName()).w("</a>");
      else out.safe(v.toString(op));
      out.w("</td></tr>\n");
    }
    out.w("</table>\n");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPropertySheet.class);
}
