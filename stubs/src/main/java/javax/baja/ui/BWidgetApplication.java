// Stand-in for the host widget toolkit: the application component that the open shells mount in.
package javax.baja.ui;

import java.util.HashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.options.OptionsManager;

public class BWidgetApplication
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetApplication.class);

  /**
   * The shells mounted now, in the order they were opened.
   */
  public BWidgetShell[] getShells() { return (BWidgetShell[])getChildren(BWidgetShell.class); }

  /**
   * A plain application keeps the options it loads for as long as it runs.
   */
  public OptionsManager getOptionsManager() { return optionsManager; }

  private final OptionsManager optionsManager = new OptionsManager()
  {
    public BOptions load(Type type) { return load(type.toString(), type); }

    public synchronized BOptions load(String key, Type type)
    {
      BOptions o = (BOptions)loaded.get(key);
      if (o == null) loaded.put(key, o = (BOptions)type.getInstance());
      return o;
    }

    public void save(BOptions options) {}
    public void saveAll() {}

    private final HashMap loaded = new HashMap();
  };
}
