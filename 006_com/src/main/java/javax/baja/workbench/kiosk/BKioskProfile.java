/*
 * Adapts the inherited workbench profile for kiosk use by editing what the parent builds: the
 * "open" entry leaves the file menu and the toolbar, the whole "tools" menu is dropped, and one
 * credentials tool is reported unavailable. The configuration interface holds no keys or values.
 * Type registration resolves the class once through a cached static.
 */
package javax.baja.workbench.kiosk;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;
import javax.baja.util.BTypeConfig;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

/**
 * BKioskProfile provide the information need to drive the
 * user interface for kiosk operations.
 *
 */
public abstract class BKioskProfile
  extends BWbProfile 
  implements BTypeConfig.IConfigurable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  /**
   * The class field is still null when TYPE is initialized, so loadClass runs and its result is
   * stored in kioskProfileClass.
   */
  public static final Type TYPE = Sys.loadType(BKioskProfile.kioskProfileClass == null ? (BKioskProfile.kioskProfileClass = loadClass("javax.baja.workbench.kiosk.BKioskProfile")) : BKioskProfile.kioskProfileClass);

  static Class kioskProfileClass;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BKioskProfile(BWbShell shell)
  {
    super(shell);
  }

  public BKioskProfile()
  {
    // The no-argument form passes a null shell to the parent.
    super(null);
  }

  ////////////////////////////////////////////////////////////////
  // IConfigurable 
  ////////////////////////////////////////////////////////////////

  public String[] listConfig()
  {
    // An empty array rather than null lets callers loop over keys without a null check.
    return new String[0];
  }

  /**
   * Any key, known or not, yields null because no configuration is stored.
   */
  public BValue getConfig(String key)
  {
    return null;
  }

  public BFacets getConfigFacets(String key)
  {
    return null;
  }

  /**
   * Values written here are discarded.
   */
  public void setConfig(String key, BValue value)
  {
  }
  
  ////////////////////////////////////////////////////////////////
  // Menu
  ////////////////////////////////////////////////////////////////  

  public BMenuBar makeMenuBar() 
  {
    BMenuBar bar = super.makeMenuBar();
    
    // Truncate the file menu
    BMenu file = (BMenu)bar.get("file");
    // Only "open" is removed; the other file menu entries remain.
    file.remove("open");
 
    // remove the tools menu
    bar.remove("tools");
    
    return bar;
  }

  ////////////////////////////////////////////////////////////////
  // Toolbar
  ////////////////////////////////////////////////////////////////

  public BToolBar makeToolBar() 
  { 
    BToolBar bar = super.makeToolBar();
    bar.remove("open");
    return bar;
  }
  
  ////////////////////////////////////////////////////////////////
  // Tools
  ////////////////////////////////////////////////////////////////

  public boolean hasTool(TypeInfo tool)
  {
    String t = tool.toString(); 

    // Exact match on the type's text; every other tool is allowed.
    if (t.equals("wbutil:ManageCredentialsTool")) return false;

    return true;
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
      // Converts the checked exception into an Error, so a missing class fails class
      // initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
