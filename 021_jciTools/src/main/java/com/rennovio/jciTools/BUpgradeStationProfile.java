/*
 * Turns the workbench into a menu-driven launcher for station upgrade tools. makeMenuBar first
 * prints the license features to standard output. It then trims the file menu to navigation and
 * exit, puts a separator and two upgrade commands at its top, trims the search menu, and removes
 * the bookmarks, tools, window and help menus. Each command keeps a reference to the enclosing
 * profile, so at invoke time it reads the shell that makeMenuBar stored. The side bar, tool bar
 * and locator bar are turned off, and both the start and home ords point to a bundled HTML page.
 */
package com.rennovio.jciTools;

import javax.baja.gx.BImage;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.platform.PlatformDaemon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BWbSideBar;

public class BUpgradeStationProfile
extends BWbProfile
{
  public Type getType()
  {
    return TYPE;
  }
  
  public void getLicenseInfo()
  {
    // Walks every licensed feature and prints its summary. For features that pass check(), it also
    // prints the keys ending in ".limit". An exception inside the try is caught for that feature
    // only, so the loop goes on with the next feature.
    Feature[] f = Sys.getLicenseManager().getFeatures();
    for (int i=0; i< f.length; ++i)
    {
      Feature fx=f[i];
      System.out.println("Vendor: "+fx.getVendorName()+"\t, feature: "+fx.getFeatureName()+"\t, expired: "+fx.isExpired()+"\t, str: "+fx.toString());
    
      try {
        if (fx==null) break;
        // check() will throw an exception if the feature has expired
        fx.check();

        // if not expired, then list all of the keys and display their values
        String[] s = fx.list();
        for (int j=0; j<s.length; ++j)
        {
          String key = s[j];
          // Keys without the ".limit" suffix are skipped, so only limit entries and their values
          // are printed.
          if (!key.endsWith(".limit")) continue;
          String value = fx.get(key);
          System.out.println("   limit for: "+key+"\t/ "+value);
        }
      }
      catch(Exception e)
      {
        System.out.println("License Exception: "+e);
      }
    }
  }  
  
  /**
   * Loads a class by name. When arraysFine is false it returns the element type, so passing the
   * array descriptor "[Lcom.rennovio.jciTools.BUpgradeStationProfile;" yields the profile class
   * itself. A missing class is rethrown as NoClassDefFoundError, which during static
   * initialisation stops this class from loading.
   */
  static Class classNamed(String className, boolean arraysFine)
  {
    try
    {
      Class c = Class.forName(className);
      return arraysFine ? c : c.getComponentType();
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }  
  
  public static final Type TYPE;
  /**
   * Holds the resolved class object; it is null on first load, so the static block fills it
   * through classNamed.
   */
  static Class  class$com$jci$jciTools$BUpgradeStationProfile;
  static 
  { 
    Class c;
    if ( class$com$jci$jciTools$BUpgradeStationProfile == null)
    { 
       c = ( class$com$jci$jciTools$BUpgradeStationProfile = 
          classNamed( "[Lcom.rennovio.jciTools.BUpgradeStationProfile;", false)); } else 
       { c =  class$com$jci$jciTools$BUpgradeStationProfile;} 
       // Loads the framework Type for this class once; getType returns this same value for every
       // instance.
       TYPE = Sys.loadType(c);
  }

  static String lastLocalUser = "";
  static String lastLocalPass = "";
  String stationName;
  BTextField pass;
  BTextField user;
  BButton btnBogFile;
  BButton btnFolder;
  BListDropDown localStationField;

  static BImage foxIcon = BImage.make("module://icons/x16/fox.png");
  BWbShell wbShell;
  static BImage wizardIcon = BImage.make("module://icons/x16/wizard.png");
  /**
   * Start and home ords both resolve to upgrade.html inside this module.
   */
  static BOrd home = BOrd.make("local:|module://jciTools/com/rennovio/jciTools/upgrade.html");

  PlatformDaemon plat;

  public BMenuBar makeMenuBar()
  {
    getLicenseInfo();
    String upgradeFxDescription        = "Upgrade an FX 1.2 Station to an FX 2.0 Station";
    String simFileDescription        = "Create a N2 Sim File for a Station";
    
    // The shell is stored here because the commands created below read it later through
    // profile.wbShell when they are invoked.
    wbShell = getShell();

    // Starts from the inherited menu bar and edits its menus in place, looking them up by the
    // names "file" and "search".
    BMenuBar bar = (BMenuBar)super.makeMenuBar();
    BMenu m = (BMenu)bar.get("file");
    
    // clean up file menu
    m.keep(
           new String[] { "back", "forward", "upLevel", "refresh", "exit" } );   
    // reorderToTop moves each new item to the front, so items end in reverse order of adding:
    // "upgradeStation" above "upgradeRemoteStation", above the separator, above the kept
    // navigation items.
    m.reorderToTop(m.add(null, new BSeparator()));
    
    // Add upgrade station commands to the top of the file menu
    m.reorderToTop(m.add(
          "upgradeRemoteStation", 
          new UpgradeRemoteStationCommand(
                                wbShell, "Upgrade Remote Station", upgradeFxDescription)
      ).getPropertyInParent());        

    m.reorderToTop(m.add(
          "upgradeStation", 
          new UpgradeStationCommand(
                                wbShell, "Upgrade Local Station", upgradeFxDescription)
      ).getPropertyInParent());        

    // clean up Search Menu
    m = (BMenu)bar.get("search");
    m.keep( 
           new String[] {"find", "findPrev", "findNext", "replace", "goto"}   );

    // delete menus
    bar.remove("bookmarks");     
    bar.remove("tools");
    bar.remove("window");
    bar.remove("help");
    return bar;
  }
  
  /**
   * File-menu command for a local station; profile is bound to the enclosing instance when the
   * command is built.
   */
  class UpgradeStationCommand extends Command
  {
    final BUpgradeStationProfile profile;


    
    public CommandArtifact doInvoke()
    {
      // Building BUpgradeStation with the shell and a title is the whole action. Returning null
      // means no artifact is handed back to the framework.
      BUpgradeStation ep = new BUpgradeStation(profile.wbShell, "Upgrade FX 1.2 Station to FX 2.0");
      
      return null;
    }
    
    boolean bSucceeded = true;

    UpgradeStationCommand(BWbShell shell, String name, String desc)
    {
      super(shell, name, foxIcon, null, desc);
      profile = BUpgradeStationProfile.this;      
    }
    
    
  } 

  /**
   * Same pattern as UpgradeStationCommand, but it builds BUpgradeRemoteStation.
   */
  class UpgradeRemoteStationCommand extends Command
  {
    final BUpgradeStationProfile profile;


    
    public CommandArtifact doInvoke()
    {
      BUpgradeRemoteStation ep = new BUpgradeRemoteStation(profile.wbShell, "Upgrade Remote FX 1.2 Station to FX 2.0");
      
      return null;
    }
    
    boolean bSucceeded = true;

    UpgradeRemoteStationCommand(BWbShell shell, String name, String desc)
    {
      super(shell, name, foxIcon, null, desc);
      profile = BUpgradeStationProfile.this;      
    }
    
    
  } 


    
  /**
   * Returns the inherited default side bars unchanged, after printing each bar's name.
   */
  public BWbSideBar[] getDefaultSideBars()
  {
    BWbSideBar[] sideBars = super.getDefaultSideBars();
    for (int i=0; i < sideBars.length; ++i)
    {
      BWbSideBar bar = sideBars[i];
      System.out.println("getDefaultSideBars, bar = "+bar.getName());
    }
     
    return sideBars;
  }
   
  /**
   * We don't have a side bar.
   */
  public boolean hasSideBar()
  { 
    return false; 
  }
  
  /**
   * We don't have a tool bar.
   */
  public BToolBar makeToolBar()
  { 
    return null; 
  }
  
  /**
   * We don't have a locator bar.
   */
  public BWbLocatorBar makeLocatorBar()
  { 
    return null; 
  }  

  /**
   * Start Ord.
   */
  public BOrd getStartOrd()
  { 
    return home;
  }
  
  /**
   * HomeOrd is the file ord for this profile.
   */
  public BOrd getHomeOrd()
  { 
    return home;
  }
  
  private void initFields()
  {
    stationName = "";
  }

  /**
   * The shell goes to the superclass first; then stationName starts as an empty string.
   */
  public BUpgradeStationProfile(BWbShell shell)
  {
    super(shell);
    initFields();
  }
}
