/*
 * Abstract base component for crypto providers. BCryptoService finds these among its properties
 * and starts them by calling initProvider, where subclasses such as BSslProvider do their setup.
 * The class also supplies its own registered Type and icon.
 */
package javax.baja.crypto;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProvider extends BComponent
{


////////////////////////////////////////////////////////////////
// Provider
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public abstract void initProvider();
  
////////////////////////////////////////////////////////////////
// BIIcon
////////////////////////////////////////////////////////////////
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("spy.png");

  static Class bProviderClass;
  /**
   * classOf turns the array-type name into BProvider itself through getComponentType before the
   * type is loaded.
   */
  public static final Type TYPE = Sys.loadType(bProviderClass != null ? bProviderClass : (bProviderClass = classOf("[Ljavax.baja.crypto.BProvider;", false)));

  static Class classOf(String name, boolean isThis)
  {
    try
    {
      Class classForName = Class.forName(name);
      return isThis ? classForName : classForName.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 

}
