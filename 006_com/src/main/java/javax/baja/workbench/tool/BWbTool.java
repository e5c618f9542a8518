package javax.baja.workbench.tool;

import java.util.ArrayList;

import javax.baja.license.Feature;
import javax.baja.nre.util.SortUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

/**
 * BWbTool is an abstract superclass for workbench
 * tool components.
 */
public abstract class BWbTool
  extends BComponent
{

/*-
 class BWbTool
 {
   properties
   actions
   topics
 }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** Type for BWbTool */
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Callbacks
  ////////////////////////////////////////////////////////////////

  /** Callback to invoke the tool for the specified shell */
  public abstract CommandArtifact invoke(BWbShell shell)
    throws Exception;

  ////////////////////////////////////////////////////////////////
  // License
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get the licensing feature for the tool.
   * If present, the feature is checked when
   * getInstalled() is called.  Return null
   * to indicate no licensing requirement.
   */
  public Feature getLicenseFeature() { return null; }

  ////////////////////////////////////////////////////////////////
  // Installed
  ////////////////////////////////////////////////////////////////
  
  /** 
   * Get the array of all installed BWbTool  
   * component types sorted by display name 
   * (but excluding abstract and unlicensed types).
   */
  public static TypeInfo[] getInstalled()
  {
    // Types and licenses are checked only on the first call. A later license change is not
    // reflected in the cached result.
    if (installed == null)
    {
      TypeInfo[] list = Sys.getRegistry().getTypes(TYPE.getTypeInfo());
      ArrayList valid = new ArrayList();
      for(int i=0; i<list.length; ++i)
      {
        TypeInfo t = list[i];
        if (t.isAbstract()) continue;

        try
        {
          // An instance is created for every concrete type just to ask it for its license feature.
          BWbTool tool = (BWbTool)t.getInstance();
          Feature feature = tool.getLicenseFeature();
          // A failing check throws, and the catch below leaves the type out. Any exception from
          // creating the instance also drops the type without a message.
          if (feature != null) feature.check();
          valid.add(t);
        }
        catch(Exception e) { /*ignore*/ }
      }
      // Only concrete types that created and licensed without error reach the array.
      installed = (TypeInfo[])valid.toArray(new TypeInfo[valid.size()]);

      String[] names = new String[installed.length];
      for(int i=0; i<names.length; ++i) names[i] = installed[i].getDisplayName(null);
      // SortUtil.sort reorders installed together with names, giving display name order.
      SortUtil.sort(names, installed);
    }
    return installed;
  }

  static private TypeInfo[] installed;

//////////////////////////////////////////////////////////////////
// TypeId
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWbTool.class);
}
