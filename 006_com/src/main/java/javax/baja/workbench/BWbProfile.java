package javax.baja.workbench;

import com.tridium.workbench.shell.BErrorPanel;
import com.tridium.workbench.shell.BNiagaraWbFrame;
import com.tridium.workbench.shell.BNiagaraWbLocatorBar;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WbCommands;
import com.tridium.workbench.shell.WbMain;
import com.tridium.workbench.sidebars.BNavSideBar;

import java.lang.reflect.Constructor;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nav.BRootScheme;
import javax.baja.registry.RegistryException;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.options.BUserOptions;
import javax.baja.workbench.sidebar.BWbSideBar;
import javax.baja.workbench.tool.BWbTool;
import javax.baja.workbench.view.BWbView;

/**
 * The profile used to configure a shell (BWbShell).
 *
 */
public class BWbProfile extends BObject
{
/*-
class BWbProfile
{
  static final Type TYPE
  Type getType()  
  
  BWbProfile(BWbShell)
  
  final BWbShell getShell()
  
  BMenuBar makeMenuBar()  
  BToolBar makeToolBar()  
  BWbLocatorBar makeLocatorBar()  
  BWbStatusBar makeStatusBar()   
  BWidget makeErrorDisplay(BWbShell, String message, BOrd, Throwable)   
  
  String   getAppName()  
  String[] getAppNames()  
  boolean  hasView(BObject target, AgentInfo)  
  AgentList getAgents(BObject target)  
  BWbView   customizeView(BWbView)  
  
  boolean  hasSideBar()  
  boolean  hasSideBar(TypeInfo)  
  BWbSideBar[] getDefaultSideBars()  
  
  boolean  hasTools()  
  boolean  hasTool(TypeInfo)  
  
  BImage   getFrameIcon()  
  String   getFrameTitle()      
     
  boolean  hasUserOptions(TypeInfo)  
  
  BOrd getStartOrd()  
  BOrd getOpenOrd(BISession, BOrd current)  
  BOrd getHomeOrd()  
  BOrd getNavRootOrd()  
  boolean canHyperlink(BOrd)  
}
-*/

//////////////////////////////////////////////////////////////////////////
// Overrides
//////////////////////////////////////////////////////////////////////////

  static Class bWbProfileClass;
  /**
   * Cache for the BWbShell class. It is filled the first time make runs.
   */
  static Class bWbShellClass;

  /** Type for javax.baja.workbench.BWbProfile. */
  public static final Type TYPE = Sys.loadType(bWbProfileClass == null ? bWbProfileClass = loadClass("javax.baja.workbench.BWbProfile") : bWbProfileClass);

  public Type getType() { return TYPE; }
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public static BWbProfile make(BWbShell shell, Type profileType)
  {
    try
    {
      Class cls = profileType.getTypeClass();
      // getConstructor finds only a public constructor whose single parameter is declared exactly
      // as BWbShell. A constructor taking a subclass of BWbShell is not found.
      Constructor ctor = cls.getConstructor( new Class[] { bWbShellClass == null ? bWbShellClass = loadClass("javax.baja.workbench.BWbShell") : bWbShellClass } );
      return (BWbProfile)ctor.newInstance( new Object[] { shell } );
    }
    catch(Exception e)
    {
      // Every failure is rethrown unchecked with the type name, and the cause is kept. This covers
      // a missing constructor and an exception thrown inside the constructor.
      throw new BajaRuntimeException(
        "Cannot call B" + profileType.getTypeName() + "(WbShell)",
        e);
    }    
  }

  public BWbProfile(BWbShell shell)
  {
    // The shell must be a BNiagaraWbShell, or the cast throws ClassCastException. The menubar,
    // toolbar and home ord all read shell.commands from this field.
    this.shell = (BNiagaraWbShell)shell;
  }
  
  /**
   * Leaves shell null. makeMenuBar, makeToolBar and getHomeOrd dereference shell.commands, so they
   * need an instance built with a shell.
   */
  public BWbProfile() {}
  
////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////
  
  /** 
   * The shell this profile is configuring.
   */
  public final BWbShell getShell() { return shell; }

////////////////////////////////////////////////////////////////
// UI
////////////////////////////////////////////////////////////////
  
  /**
   * Make the menubar for the shell.
   */
  public BMenuBar makeMenuBar() { return shell.commands.makeMenuBar(); }

  /**
   * Make the toolbar for the shell.
   */
  public BToolBar makeToolBar() { return shell.commands.makeToolBar(); }

  /**
   * Make the locator bar.
   */
  public BWbLocatorBar makeLocatorBar() { return new BNiagaraWbLocatorBar(shell); }

  /**
   * Make the status bar.
   */
  public BWbStatusBar makeStatusBar() { return new BWbStatusBar(shell); }

  /**
   * Make the error display widget.
   */
  public BWidget makeErrorDisplay(BWbShell shell, String message, BOrd ord, Throwable ex)
    { return new BErrorPanel(shell, message, ord, ex); }
  
////////////////////////////////////////////////////////////////
// Views
////////////////////////////////////////////////////////////////

  /**
   * Current application specific name or null.  
   */
  public String getAppName() { return null; }  
  
  /**
   * Current application specific names or empty array.  
   */
  public String[] getAppNames() 
  { 
    // getAppName is called twice, so an override must return the same value on both calls. A null
    // name yields an empty array, not a one-element array holding null.
    if (getAppName() != null)
      return new String[] { getAppName() };
    else
      return new String[0];
  }  
  
  /**
   * Does a view with the specified agent exist for this target?
   */
  public boolean hasView(BObject target, AgentInfo agentInfo)
  {
    return true;
  }  
  
  /**
   * Get the agent views for the specified target. By default
   * all views are shown.
   */
  public AgentList getAgents(BObject target)
  {
    // Shows every agent the target reports, matching hasView, which accepts all of them.
    return target.getAgents();
  }  
  
  /**
   * Allow a derivate profile to use a different set of wrapped
   * view internals based on BWbView context.
   */
  public BWbView customizeView(BWbView view)
  {
    return view;
  }  

////////////////////////////////////////////////////////////////
// SideBars
////////////////////////////////////////////////////////////////

  /**
   * True if the shell should have sidebars.  The default
   * implementation returns true.
   */
  public boolean hasSideBar()
  {
    return true;
  }

  /**
   * Does this sidebar make sense for the shell? By default
   * sidebars without an app name, or with one of getAppNames(),
   * are allowed. 
   */
  public boolean hasSideBar(TypeInfo sideBarType)
  {
    try
    {
      String[] appNames = getAppNames();
      // A sidebar with no app name is allowed in every profile, including one with no app names.
      if (sideBarType.getAgentInfo().getAppName() == null)
      {
        return true;
      }
      else
      {
        for (int i=0; i<appNames.length; ++i)
        {
          // The match is exact and case-sensitive. Every entry of getAppNames must be non-null,
          // because equals is called on it.
          if (appNames[i].equals(sideBarType.getAgentInfo().getAppName()))
            return true;
        }
        return false;
      }
    }
    catch (RegistryException e)
    {
      // When the registry cannot supply agent info, the sidebar is allowed only if this profile
      // has no app name. For example, a profile returning "x" from getAppName rejects it.
      return getAppName() == null;
    }
  } 

  /**
   * Get the default sidebars to enable by default for an
   * new instances of this shell.  By default we enable nav.
   */
  public BWbSideBar[] getDefaultSideBars()
  {
    // A new sidebar instance is created on each call, so shells never share one.
    return new BWbSideBar[] { new BNavSideBar() };
  }  
    
////////////////////////////////////////////////////////////////
// Tools
////////////////////////////////////////////////////////////////
  
  /**
   * True if the shell should have any UI for launching tools.
   */
  public boolean hasTools()
  {
    return true;
  }
  
  /**
   * Does this tool make sense for the shell? By default
   * all tools types are allowed. 
   */
  public boolean hasTool(TypeInfo toolType)
  {
    return true;
  } 
    
////////////////////////////////////////////////////////////////
// Frame
////////////////////////////////////////////////////////////////

  /**
   * Icon to use for top-level frame.
   */
  public BImage getFrameIcon()
  {
    return BImage.make(WbMain.brandIcon);
  }

  /**
   * Title to use for top-level frame.
   */
  public String getFrameTitle()
  {
    return WbMain.brandTitle;
  }
      
////////////////////////////////////////////////////////////////
// UserOptions
////////////////////////////////////////////////////////////////
  
  /**
   * Does the specified user options apply to this shell?
   */
  public boolean hasUserOptions(TypeInfo type)
  { 
    return true;
  }
  
////////////////////////////////////////////////////////////////
// Open Handler
////////////////////////////////////////////////////////////////
  
  /**
   * Get the ORD to use for creating our shell if
   * no specific view context is specified or command
   * line arguments specify an ord to open.
   */
  public BOrd getStartOrd()
  {  
    // Used when neither a view context nor a command-line ord says what to open.
    return WbCommands.getAboutOrd();
  }  
    
  /**
   * Get the opened ord for the specified session and ord.  The
   * returned value can be used to replace the ord.  By default
   * the ord is returned unchanged.
   */
  public BOrd getOpenOrd(BISession session, BOrd ord)
  {
    // Overrides may map the ord to another one. Callers open whatever is returned.
    return ord;
  }
  
  /**
   * The home ord for the shell.
   */
  public BOrd getHomeOrd()
  {
    return shell.commands.getHomeOrd();
  }
  
  /**
   * Get the root ORD to use for the nav sidebar.  By default
   * this is BRootScheme.ORD.
   */
  public BOrd getNavRootOrd()
  {
    return BRootScheme.ORD;
  }
    
  /**
   * Return true if the specified ord is allowed to be opened
   * in the context of this profile.  By default this method
   * returns true.  A derived profile may customize which ord
   * spaces it allows to be opened.
   */
  public boolean canHyperlink(BOrd ord)
  {
    return true;
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  BNiagaraWbShell shell;
  
////////////////////////////////////////////////////////////////
// Testing
//////////////////////////////////////////////////////////////// 

  public static void main(String[] args)
  {
    // Builds a frame with the default profile type and prints its menus, toolbar, installed
    // sidebars, tools and user options to standard output.
    BWbProfile p = new BNiagaraWbFrame(WbMain.defaultProfileType).getProfile();  
    
    // menubar
    System.out.println("MenuBar");
    BMenu[] menus = p.makeMenuBar().getMenus();
    for(int i=0; i<menus.length; ++i)
    {
      System.out.println("  " + menus[i].getName());
      dumpMenu(menus[i], "  ");
    }
    
    // toolbar
    System.out.println("ToolBar");
    BComponent[] toolBar = p.makeToolBar().getChildComponents();
    for(int i=0; i<toolBar.length; ++i)
    {
      // Toolbar separators print as "---" in place of a name.
      if (toolBar[i] instanceof BSeparator)
        System.out.println("  ---");
      else
        System.out.println("  " + toolBar[i].getName());
    }
    
    System.out.println("SideBars");
    TypeInfo[] sideBars = BWbSideBar.getInstalled();
    for(int i=0; i<sideBars.length; ++i)
      System.out.println("  " + sideBars[i]);
    
    System.out.println("Tools");
    TypeInfo[] tools = BWbTool.getInstalled();
    for(int i=0; i<tools.length; ++i)
      System.out.println("  " + tools[i]);
    
    System.out.println("UserOptions");
    // Lists every concrete registered subtype of BUserOptions.
    TypeInfo[] options = Sys.getRegistry().getConcreteTypes(BUserOptions.TYPE.getTypeInfo());
    for(int i=0; i<options.length; ++i)
      System.out.println("  " + options[i]);
  }
  
  /**
   * Recursive. Each nesting level adds two spaces, so a top-level menu's braces sit at two spaces
   * and its items at four.
   */
  static void dumpMenu(BMenu menu, String indent)
  {
    String itemIndent = indent + "  ";
    System.out.println(indent + "{");
    BComponent[] items = menu.getChildComponents();
    for(int i=0; i<items.length; ++i)
    {
      BComponent item = items[i];
      if (item instanceof BSeparator)
        System.out.println(itemIndent + "---");
      else
      if (items[i] instanceof BSubMenuItem)
      {
        System.out.println(itemIndent + item.getName());
        // The submenu's name is printed first, and its items then follow in their own indented
        // braces.
        dumpMenu(((BSubMenuItem)items[i]).getMenu(), itemIndent);
      }
      else
      if (items[i] instanceof BMenuItem)
      {
        BMenuItem menuItem = (BMenuItem)item;
        // Tool and sidebar commands are left out of the menu dump. Installed tools and sidebars
        // are listed separately at the end of main.
        if (menuItem.getCommand() instanceof WbCommands.ToolCommand ||
            menuItem.getCommand() instanceof WbCommands.SideBarCommand)
        {
          // skip these
        }
        else
          System.out.println(itemIndent + item.getName());
      }
      else    
        System.out.println(itemIndent + item.getName() + " [" + item.getType() + "]");
    }
    System.out.println(indent + "}");
  }
  
//////////////////////////////////////////////////////////////////////////
// Reflection
//////////////////////////////////////////////////////////////////////////

  static Class loadClass(String className)
  {
    try
    {
      // As in the other loadClass, a missing class becomes NoClassDefFoundError so static
      // initialisers need no checked catch.
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }  
}
