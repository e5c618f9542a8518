package javax.baja.workbench;

import com.tridium.workbench.shell.WbMain;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.BAbstractPxView;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.workbench.view.BWbView;

/**
 * System level statics for Baja workbench module.
 * 
 */
public class WbSys
{

////////////////////////////////////////////////////
// Functions
////////////////////////////////////////////////////

  /**
   * Get base AgentFilter for IWbViews.
   * This includes wb views and px views
   * allowed by the license filter.
   */
  public static AgentFilter getBaseViewsFilter()
  {
    // Built once on first use and cached in a static for all later calls.
    if (baseFilter == null)
    {
      AgentFilter wb = AgentFilter.is(BWbView.TYPE);
      AgentFilter px = AgentFilter.is(BAbstractPxView.TYPE);
      AgentFilter types = AgentFilter.or(wb, px);
      baseFilter = AgentFilter.and(types, WbMain.licenseFilter);
    }
    return baseFilter;
  }
  
  /**
   * Get AgentFilter for IWbViews.
   * This will include views that are allowed
   * by the specified profile.
   */
  public static AgentFilter getViewsFilter(BWidget owner, final BObject target)
  {
    if (baseFilter == null)
    {
      AgentFilter wb = AgentFilter.is(BWbView.TYPE);
      AgentFilter px = AgentFilter.is(BAbstractPxView.TYPE);
      AgentFilter types = AgentFilter.or(wb, px);
      baseFilter = AgentFilter.and(types, WbMain.licenseFilter);
    }
    
    // use the profile of the owner's shell
    // to filter our views
    BWbProfile profile = null;
    // The owner must not be null; an owner outside a workbench shell, or a shell without a
    // profile, falls back to the default profile.
    BWidgetShell shell = owner.getShell();
    if (shell instanceof BWbShell)
      profile = ((BWbShell)shell).getProfile();
    
    // if we couldn't find a profile, then
    // just use the default profile
    if (profile == null)
      profile = (BWbProfile)WbMain.defaultProfileType.getInstance();

    // The profile part is built fresh each call because it depends on the target; only the shared
    // base part is cached.
    return AgentFilter.and(baseFilter, new ProfileFilter(profile, target));
  }
  
////////////////////////////////////////////////////
// ProfileFilter
////////////////////////////////////////////////////
 
  static class ProfileFilter extends AgentFilter 
  {
    ProfileFilter(BWbProfile profile, BObject target)
    {
      this.profile = profile;
      this.target = target;      
    }

    /**
     * A view passes only if the profile allows it for the target. If the view names an app, that
     * app must also be listed by the profile. Views with no app name pass on the profile check
     * alone.
     */
    public boolean include(AgentInfo agent)
    {
      // check if profile allows the view type
      if (!profile.hasView(target, agent)) return false;
      
      // if this is a target object specific view,
      // then check if it is for our application
      if (agent.getAppName() != null)
      {
        String[] profileAppNames = profile.getAppNames();
        // An empty list of app names shuts out every view that names an app.
        for(int i=0; i<profileAppNames.length; ++i)
          if (profileAppNames[i].equals(agent.getAppName()))
            return true;
        return false;
      }

      // include it
      return true;
    }

    BWbProfile profile;
    BObject target;
  }
  
////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////

  static AgentFilter baseFilter;


}
