// Stand-in for the host widget toolkit: the text editor options, holding the key bindings.
package javax.baja.ui.text;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextEditorOptions
  extends BComponent
{
  public static final Property keyBindings = newProperty(0, new BKeyBindings(), null);

  public BKeyBindings getKeyBindings() { return (BKeyBindings)get(keyBindings); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditorOptions.class);

  /**
   * The options every editor shares.
   */
  public static BTextEditorOptions make() { return shared; }

  private static final BTextEditorOptions shared = new BTextEditorOptions();
}
