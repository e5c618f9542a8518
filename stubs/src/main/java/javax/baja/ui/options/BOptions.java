// Stand-in for the host widget toolkit: a component of options kept by the application's OptionsManager.
package javax.baja.ui.options;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BOptions
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptions.class);

  public static OptionsManager getOptionsManager() { return BWidget.getApplication().getOptionsManager(); }

  public static BOptions load(String key, Type type) { return getOptionsManager().load(key, type); }

  public static BOptions load(Type type) { return getOptionsManager().load(type); }

  public void save() { getOptionsManager().save(this); }
}
