/*
 * Defines a reduced workbench web profile. The menu bar and toolbar factories return null, side
 * bars and tools are reported absent, and views whose agent type starts with "pxEditor:" are
 * hidden. All other view decisions go to the base profile. It also adds the configuration key
 * showBackAndForwardsButtons, always reported as false with no facets; other keys are passed to
 * the superclass.
 */
package com.tridium.workbench.shell;

import javax.baja.agent.AgentInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BWbSideBar;
import javax.baja.workbench.web.BWbWebProfile;

/**
 * BSimpleAdminWbWebProfile is a special profile for users with minimal 
 * capability and functionality.  This profile turns off the toolbar.
 *
 */
public class BSimpleAdminWbWebProfile extends BWbWebProfile
{  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BSimpleAdminWbWebProfile.thisClass == null ? (thisClass = classForName("com.tridium.workbench.shell.BSimpleAdminWbWebProfile")) : BSimpleAdminWbWebProfile.thisClass);

/* <editor-fold desc="Type override"> */
 public Type getType() { return TYPE; }

/* </editor-fold> */

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////  
  
  public BSimpleAdminWbWebProfile(BWbShell shell) { super(shell); }

  public BSimpleAdminWbWebProfile() {}

////////////////////////////////////////////////////////////////
// Override shell
////////////////////////////////////////////////////////////////  

  public BMenuBar makeMenuBar()
  {
    // Callers get null rather than an empty bar, so no menu bar is built.
    return null;
  }
  
  public BToolBar makeToolBar()
  {
    return null;
  }
 
  public BWbLocatorBar makeLocatorBar()
  {
    // The locator bar is still built, with fixed boolean options passed to BNiagaraWbLocatorBar.
    return new BNiagaraWbLocatorBar(getShell(),false,true);
  }
  
  public boolean hasView(BObject target, AgentInfo agentInfo) 
  {
    String t = agentInfo.getAgentType().toString();
    // The prefix test is case-sensitive and runs on the agent type's string form, so "pxEditor:X"
    // is refused while other agents go to the base profile.
    if (t.toString().startsWith("pxEditor:"))
      return false;
    else
      return super.hasView(target, agentInfo);
  }  
  
  public boolean hasSideBar() { return false; }

  /**
   * Returns null rather than an empty array, alongside hasSideBar reporting false.
   */
  public BWbSideBar[] getDefaultSideBars() { return null; }
  
  public boolean hasTools() { return false; }
  
  public boolean hasTool(TypeInfo info) { return false; }

////////////////////////////////////////////////////////////////
// Configuration
////////////////////////////////////////////////////////////////  
  
  public String[] listConfig() { return append(super.listConfig(), new String[] { "showBackAndForwardsButtons" }); }

  public BValue getConfig(String key)
  {
    // listConfig appends this key to the superclass list. Its value is a constant here, so no
    // stored setting can turn the buttons on through this profile.
    if (key.equals("showBackAndForwardsButtons")) return BBoolean.FALSE;
    else                                          return super.getConfig(key);
  }

  public BFacets getConfigFacets(String key)
  {
    // BFacets.NULL gives this boolean key no extra facets.
    if (key.equals("showBackAndForwardsButtons")) return BFacets.NULL;
    else                                          return super.getConfigFacets(key);
  }
  
  
////////////////////////////////////////////////////////////////
//   Needed to support classForName
////////////////////////////////////////////////////////////////
  
 /**
  * @implementation Needed to support classForName
  */
  static Class thisClass;
  
 /**
  * @implementation Needed to support classForName
  */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

}  // cls
