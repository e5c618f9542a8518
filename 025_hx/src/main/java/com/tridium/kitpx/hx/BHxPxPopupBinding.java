package com.tridium.kitpx.hx;

import com.tridium.kitpx.BPopupBinding;
import com.tridium.web.WebUtil;

import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.MouseEventCommand;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

public class BHxPxPopupBinding
  extends BHxPxBinding
  implements BIAgent
{

  public Type getType() { return TYPE; }

  public static final BHxPxPopupBinding INSTANCE = new BHxPxPopupBinding();
  public static final Type TYPE = Sys.loadType(BHxPxPopupBinding.class);

  /**
   * Update as a link
   */
  public void update(int col, int row, boolean selected, HxOp op)
    throws IOException
  {
    BPopupBinding binding = (BPopupBinding)op.get();

    // If no link
    if (binding.getOrd().isNull() || !MouseEventCommand.isMouseEnabled(binding.getWidget())) return;
    
    // Styles and events go to the op two bases up, so they attach to the enclosing element, not
    // the binding's.
    HxOp base = (HxOp)op.getBase().getBase();

    // Css
    PropertiesCollection styles = new PropertiesCollection.Styles();
    styles.add("cursor", "pointer");
    styles.write(base);

    // Javascript
    PropertiesCollection scripts = new PropertiesCollection.Events();
    // Shows the ord in the status bar on hover; the ord text is put between double quotes, its
    // backslashes and quotes escaped.
    scripts.add("onmouseover","window.status=\"" + binding.getOrd().toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"; return true;");
    scripts.add("onmouseout","window.status=\"\"; return true;");
    scripts.write(base);
  }

  /**
   * Open the bound ord in a new window on click
   */
  public void handle(BInputEvent e, HxOp op)
    throws Exception
  {
    if (e instanceof BMouseEvent)
      {
        BMouseEvent mouseEvent = (BMouseEvent)e;
        if (mouseEvent.isButton1Down())
          {
            BPopupBinding binding = (BPopupBinding)op.get();
            // The ord is turned into a URI for this request, then opened in a new browser window
            // by the response script.
            String uri = WebUtil.toUri(op, op.getRequest(), binding.getOrd());
            op.getHtmlWriter().println("window.open('" + uri + "');");
          }
      }
  }

}
