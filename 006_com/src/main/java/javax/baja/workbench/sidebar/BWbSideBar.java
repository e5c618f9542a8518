package javax.baja.workbench.sidebar;

import java.util.ArrayList;

import javax.baja.nre.util.SortUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;

/**
 *  BWbSideBar is the base class for all Workbench side bar
 *  components.
 */
public abstract class BWbSideBar
  extends BWbPlugin
{

/*-
 class BWbSideBar
 {
   properties
   callbacks
   actions
   topics
 }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** Type for BWbSideBar */
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Installed
  ////////////////////////////////////////////////////////////////
  
  /** 
   * Get the array of all installed BWbSideBar  
   * component types sorted by display name 
   * (but excluding abstract types).
   */
  public static TypeInfo[] getInstalled()
  {
    // The list is built only on the first call. Every later call returns the same cached array, so
    // side bar types registered afterwards are not picked up.
    if (installed == null)
    {
      TypeInfo[] list = Sys.getRegistry().getTypes(TYPE.getTypeInfo());
      ArrayList valid = new ArrayList(); 
      for(int i=0; i<list.length; ++i)
      {
        TypeInfo t = list[i];
        // Abstract types are left out because they cannot be instantiated as side bars.
        if (t.isAbstract()) continue;
        valid.add(t);
      }
      installed = (TypeInfo[])valid.toArray(new TypeInfo[valid.size()]);
      
      String[] names = new String[installed.length];
      for(int i=0; i<names.length; ++i) names[i] = installed[i].getDisplayName(null);
      // SortUtil.sort reorders installed in step with names, so the result is ordered by display
      // name.
      SortUtil.sort(names, installed);
    }
    // Callers get the shared cached array itself, not a copy.
    return installed;
  }
  
  static private TypeInfo[] installed;

  /** 
   * Does this sidebar have a close command?
   * The default implementation always returns true.
   */
  public boolean hasCloseCommand()
  {
    return true;
  }

  /**
   * Callback when the active view changes for the workbench.
   */
  public void activeViewChanged()
  {
  }

//////////////////////////////////////////////////////////////////
// TypeId
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWbSideBar.class);
}
