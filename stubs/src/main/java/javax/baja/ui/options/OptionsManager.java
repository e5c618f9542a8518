// Stand-in for the host widget toolkit: loads and saves the user's options of the widget application.
package javax.baja.ui.options;

import javax.baja.sys.Type;

public interface OptionsManager
{
  /**
   * The options of the type, keyed by the type.
   */
  public BOptions load(Type type);

  /** The options of the registered type. */
  public default BOptions load(javax.baja.registry.TypeInfo type) { return load(type.getType()); }

  /**
   * The options under the key, made from the type the first time.
   */
  public BOptions load(String key, Type type);

  public void save(BOptions options);

  public void saveAll();
}
