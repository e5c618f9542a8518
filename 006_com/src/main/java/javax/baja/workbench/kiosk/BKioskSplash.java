package javax.baja.workbench.kiosk;

import com.tridium.workbench.kiosk.BKioskService;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;

/**
 * BKioskSplash provides a "home" frame for users when starting a kiosk
 * workbench.  This frame provides users the ability to log in.
 * 
 */
public abstract class BKioskSplash
  extends BFrame
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BKioskSplash.kioskSplashClass == null ? (BKioskSplash.kioskSplashClass = loadClass("javax.baja.workbench.kiosk.BKioskSplash")) : BKioskSplash.kioskSplashClass);

  static Class kioskSplashClass;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean login(String username, String password) 
    throws Exception
  {
    // Login is delegated to the BKioskService, which must be registered.
    BKioskService service = (BKioskService) Sys.getService(BKioskService.TYPE);
    boolean login = service.login(username, password);
    // The splash closes only on success. On failure it stays open for another attempt. An
    // exception from the service propagates and also leaves it open.
    if (login) close();
    return login;
  }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
