/*
 * Turns the Niagara Workbench into a restricted appliance. The profile rebuilds the base menu bar,
 * keeping only chosen items and adding site-management commands, strips the toolbar, and supplies
 * its own locator bar, home page and default side bar. The hasSideBar, hasTool, hasUserOptions and
 * hasView callbacks act as allow-lists that are checked against type names of the form
 * module:TypeName. Each added menu entry is an inner Command subclass whose doInvoke casts the
 * owner to a Niagara shell, runs one operation (mostly through a JCI helper or wizard) and, in
 * most cases, reports failures in a message dialog.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.ui.BJciApplianceSideBar;
import com.rennovio.jciFxDriver.ui.JciPlatformUtils;
import com.rennovio.jciFxDriverAppliance.JciApplianceUtils;
import com.tridium.workbench.shell.BNiagaraWbLocatorBar;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.IOException;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.BPxView;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.zip.BZipFileEntry;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * Workbench profile that limits the menus, tools, side bars, options and
 * views offered to the user and adds the JCI site commands.
 */
public class BJciApplianceProfile 
   extends BWbProfile{
   
   /**
    * Holds the locator bar most recently built by makeLocatorBar; it stays null until the
    * workbench asks for a locator bar.
    */
   BWbLocatorBar savedjciLocator;

   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////

   public Type getType() { return TYPE; }
   /**
    * Registered type returned by getType, which Niagara uses to identify this profile class.
    */
   public static final Type TYPE = Sys.loadType(BJciApplianceProfile.class);
   
   ////////////////////////////////////////////////////////////////
   // Constants
   ////////////////////////////////////////////////////////////////

   /**
    * Dictionary used for commands and errors.
    */
   static Lexicon lex = Lexicon.make(BJciApplianceProfile.class);
   
   ////////////////////////////////////////////////////////////////
   // Constants
   ////////////////////////////////////////////////////////////////
   
   static BImage siteIcon     = BImage.make("module://icons/x16/site.png");
   static BImage foxIcon      = BImage.make("module://icons/x16/fox.png");
   static BImage platIcon      = BImage.make("module://icons/x16/platform.png");
   static BImage dialupIcon   = BImage.make("module://icons/x16/dialupHost.png");
   static BImage hostIcon     = BImage.make("module://icons/x16/host.png");
   static BImage remoteIcon   = BImage.make("module://icons/x16/remoteMgmt.png");
   static BImage keysIcon     = BImage.make("module://icons/x16/keys.png");
   static BImage helpIcon     = BImage.make("module://icons/x16/questionMark.png");
   static BImage wizardIcon   = BImage.make("module://icons/x16/wizard.png");
   static BImage databaseIcon = BImage.make("module://icons/x16/database.png");
   /**
    * Ord of the bundled about page; getStartOrd and getHomeOrd both return it, so the start page
    * and the home button lead to the same page.
    */
   static BOrd home     = BOrd.make("local:|module://jciFxDriver/com/rennovio/jciFxDriver/ui/about.html");

   static BImage refreshIcon   = BImage.make("module://icons/x16/refresh.png");
   
   final static BImage fxDIcon = BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/fxLogo16.png");
   final static BImage excelIcon = BImage.make("module://icons/x16/files/excel.png");


   ////////////////////////////////////////////////////////////////
   // Constructors
   ////////////////////////////////////////////////////////////////
   public BJciApplianceProfile(BWbShell shell)
   {    
      // Passes the shell to the base profile, which the menu, toolbar and command builders later
      // reach through getShell().
      super(shell);
      Sys.getRegistry().getAgents(BDriverContainer.TYPE.getTypeInfo());
   } 
   public BJciApplianceProfile(){}

   ////////////////////////////////////////////////////////////////
   // Command
   ////////////////////////////////////////////////////////////////
                  public BMenuBar makeMenuBar() {
                     // Starts from the menu bar the base profile builds and takes its named menus
                     // out before rearranging them, because removeAll further down clears the bar.
                     BMenuBar mb = super.makeMenuBar();
                     BMenu file=(BMenu)mb.get("file");
                     file.removeSubMenu("open");

                     BMenu edit=(BMenu)mb.get("edit");
                     BMenu bookmarks=(BMenu)mb.get("bookmarks");
                     BMenu tools=(BMenu)mb.get("tools");
                     BMenu window=(BMenu)mb.get("window");
                     // The side bars submenu is taken out of the Window menu so it can become a
                     // top-level menu of its own; the Window menu itself is not put back.
                     BMenu sidebars=window.removeSubMenu("sidebars");
                     BMenu help=(BMenu)mb.get("help");

// file 
                     
                     
                     file.keep(new String[]{"save", "export", "back","forward", "home","refresh", "close", "exit"});
                     // Each reorderToTop moves the item to the top, so items end up in reverse
                     // order of addition: Open Site, Open Remote Site, Lon Diagnostic, Install
                     // Site, then the separator above the kept items.
                     file.reorderToTop(file.add(null,new BSeparator()));
                     file.reorderToTop(file.add("installSite", this.new InstallSiteCommand(getShell())).getPropertyInParent());
                     // This File-menu entry uses the constructor that takes only the shell, so its
                     // label is the lexicon's londiagnostic.title text; the Tools menu may add a
                     // second entry of the same class with a fuller label.
                     file.reorderToTop(file.add("londiagnostic", this.new LonDiagnosticCommand(getShell())).getPropertyInParent());   

                     String openOnlineDescription =lex.getText("openOnline.description");
                     file.reorderToTop(file.add("openRemoteSite",new OpenRemoteSiteCommand( getShell(),lex.getText("openOnline.label"),platIcon,BAccelerator.make("Ctrl+Shift+R"),openOnlineDescription)).getPropertyInParent());
                     String openOfflineDescription =lex.getText("file.openSiteDescription");
                     file.reorderToTop(file.add("openSite",new OpenSiteCommand( getShell(),lex.getText("file.openSite"),foxIcon,BAccelerator.make("Ctrl+Shift+O"),openOfflineDescription)).getPropertyInParent());
                                          
// edit      
                     edit.keep(new String[]{"cut", "copy", "paste", "duplicate","delete","undo","redo",});

// tools
                     if(JciApplianceUtils.isModuleLoaded("jciCoreParser")){
                        tools.add(null,new BSeparator());     
                        String libraryEditorDescription =lex.getText("tools.libraryEditorDescription");
                        tools.add("libraryEditor", this.new LibraryEditorCommand( getShell(),lex.getText("tools.libraryEditor"), fxDIcon,(javax.baja.ui.BAccelerator)null, libraryEditorDescription));
                     }          
                   // The separator and the two bog package entries that follow are added
                   // unconditionally, whatever modules are loaded.
                   tools.add(null,new BSeparator());     
                     String bogFileRestoreDescription =lex.getText("tools.bogPkgRestoreDescription");
                     tools.add("bogFileRestore", this.new BogPkgRestoreCommand( getShell(),lex.getText("tools.bogRestore"), fxDIcon,(javax.baja.ui.BAccelerator)null, bogFileRestoreDescription));          
                  
                     String bogFileSaveDescription =lex.getText("tools.bogPkgSaveDescription");
                     tools.add("bogFileSave", this.new BogPkgSaveCommand( getShell(),lex.getText("tools.bogSave"), fxDIcon,(javax.baja.ui.BAccelerator)null, bogFileSaveDescription));     
                     // The Tools-menu Lon diagnostic, with its separator, appears only when the
                     // lonworks module is loaded.
                     if(JciApplianceUtils.isModuleLoaded("lonworks")){
                        tools.add(null,new BSeparator());     
                        String lonDiagnosticDescription =lex.getText("tools.londiagnosticDescription");
                        tools.add("londiagnostic", this.new LonDiagnosticCommand( getShell(),lex.getText("tools.lonDiagnostic"), fxDIcon,(javax.baja.ui.BAccelerator)null, lonDiagnosticDescription));
                     }
                     
                     
                     tools.add(null,new BSeparator()); 
                     String launchProjectDescription = lex.getText("launchProjectFile.launchProjectFileDescription");
                     // The lexicon description text is passed both as the label and as the long
                     // description of this command.
                     tools.add("launchProjectFile", this.new LaunchProjectFileCommand( getShell(), launchProjectDescription, excelIcon,(javax.baja.ui.BAccelerator)null, launchProjectDescription));
                     tools.add(null,new BSeparator());     
                     
                     String newSiteDescription =lex.getText("tools.newSiteDescription");
                     // Each site command from here down gets a Ctrl+Shift shortcut (N, U, B, L, V,
                     // I) except the two after the last separator, which are created with a null
                     // accelerator.
                     tools.add("newSite", this.new NewSiteCommand( getShell(),lex.getText("tools.newSite"), siteIcon,BAccelerator.make("Ctrl+Shift+N"), newSiteDescription));
                     tools.add(null,new BSeparator());     
                     String updateSiteDescription =lex.getText("tools.updateSiteDescription");
                     tools.add("updateSite", this.new FileTransferCommand( getShell(),lex.getText("tools.updateSite"), remoteIcon,BAccelerator.make("Ctrl+Shift+U"), updateSiteDescription));     
                     String rebootSiteDescription =lex.getText("tools.rebootSiteDescription");
                     tools.add("rebootSite", this.new RebootSiteCommand( getShell(),lex.getText("tools.rebootSite"), hostIcon,BAccelerator.make("Ctrl+Shift+B"), rebootSiteDescription));     
                     String changeSiteCredentialsDescription =lex.getText("tools.changeSiteCredentialsDescription");
                     tools.add("changeSiteCredentials", this.new ChangeRemoteCredentialsCommand( getShell(),lex.getText("tools.changeSiteCredentials"), keysIcon,BAccelerator.make("Ctrl+Shift+L"), changeSiteCredentialsDescription));     
                     
                     String upgradeRemoteSoftwareVerDescription =lex.getText("tools.upgradeRemoteSoftwareVerDescription");
                     tools.add("upgradeRemoteSoftware", this.new UpgradeRemoteSoftwareCommand( getShell(),lex.getText("tools.upgradeRemoteSoftwareVer"), wizardIcon,BAccelerator.make("Ctrl+Shift+V"), upgradeRemoteSoftwareVerDescription));     
                     String installBackedUpStationDescription =lex.getText("tools.installBackedUpStationDescription");
                     tools.add("installBackedupStation", this.new InstallBackedupStationCommand( getShell(),lex.getText("tools.installBackedUpStation"), databaseIcon,BAccelerator.make("Ctrl+Shift+I"), installBackedUpStationDescription));     

                     tools.add(null,new BSeparator()); 
                     String updateHomePageDescription =lex.getText("tools.updateHomePageDescription");
                     tools.add("updateHomePage", this.new UpdateHomePageCommand( getShell(),lex.getText("tools.updateHomePage"), fxDIcon,(BAccelerator)null, updateHomePageDescription));     
                     String installHwScanDescription =lex.getText("tools.installHwScanDescription");
                     tools.add("installHwScan", this.new InstallHwScanCommand( getShell(),lex.getText("tools.installHwScan"), fxDIcon,(BAccelerator)null, installHwScanDescription));  
                     
// help
                     help.keep(new String[]{});               
                   help.add("help",this.new HelpCommand(getShell()));

                     // Clears the bar and re-adds the menus; the order of these add calls is the
                     // left-to-right order shown, and any base menu not re-added here, such as
                     // Window, disappears.
                     mb.removeAll();
                     mb.add("file",file);
                     mb.add("edit",edit);
                     mb.add("bookmarks",bookmarks);
                     mb.add("tools",tools);
                     mb.add("sidebars",sidebars);
                     mb.add("help", help);
                     
                     return mb;
                  }       
           

                  public BToolBar makeToolBar(){
                     // Builds the base toolbar and strip removes the listed buttons (recent ords,
                     // save bog, open), keeping all others, which is the opposite of keep in the
                     // menus.
                     BToolBar bToolBar = super.makeToolBar();
                     bToolBar.strip(new String[]{"recentOrds","saveBog","open"});
                        
                     return bToolBar;
                  }

                  public BWbLocatorBar makeLocatorBar(){
                     // Creates the standard Niagara locator bar, then replaces its top area with
                     // an empty edge pane framed by a solid border filled with a fixed color,
                     // wrapped again in an inset border.
                     BWbLocatorBar bWbLocatorBar = new BNiagaraWbLocatorBar(getShell());
                     BEdgePane locatorEdgePane = new BEdgePane();
                     BBorderPane locatorBorderPane=new BBorderPane(locatorEdgePane, BBorder.solid,BInsets.DEFAULT);
                     locatorBorderPane.setFill(BColor.make(-1).toBrush());
                     bWbLocatorBar.setTop(new BBorderPane(locatorBorderPane, BBorder.inset,BInsets.DEFAULT));
                        
                     // Remembered so the profile keeps a reference to the bar it handed to the
                     // shell.
                     savedjciLocator=bWbLocatorBar;
                     return bWbLocatorBar;
                  }        
       
// -------------------------------------------------------------------------
// Agent Lists
// -------------------------------------------------------------------------
                     
                  public BOrd getStartOrd(){
                     return home;
                  }
      
                  public BOrd getHomeOrd(){
                     return home;
                  }
               
                  public BWbSideBar[] getDefaultSideBars(){
                     // Only the JCI appliance side bar is open by default; hasSideBar decides
                     // which others the user may open.
                     return new BWbSideBar[]{new BJciApplianceSideBar()};
                  }

                 
                  /**
                   * Allows exactly three groups of side bars: the palette, the nav tree, and any
                   * type whose name starts with jci, for example jciFxDriver:SomeSideBar. Every
                   * other type string leaves the result false.
                   */
                  public boolean hasSideBar(TypeInfo type){
                     boolean hasSidebar = false;   
                     String sidebartype= type.toString();
                     if(sidebartype.equals("workbench:PaletteSideBar"))
                        hasSidebar=true;              
                
                     // The agent info is read only for its required permissions; the result plays
                     // no part in the decision.
                     AgentInfo agent = type.getAgentInfo();
                  
                     if(agent !=null)
                        agent.getRequiredPermissions();
                     if(sidebartype.equals("workbench:NavSideBar")){
                        hasSidebar=true;
                     }
                
                     if(sidebartype.startsWith("jci")){
                        hasSidebar=true;
                     }
                     return hasSidebar;
                  }
      
                  /**
                   * Allows only the credential manager, lexicon tool and Lon XML tool; any other
                   * tool type returns false, so it is hidden from the Tools menu.
                   */
                  public boolean hasTool(TypeInfo type){
                     boolean hasTool = false;   
                     String toolType = type.toString();  
                     if(toolType.equals("workbench:ManageCredentialsTool"))
                        hasTool = true;
                     if(toolType.equals("devkit:LexiconTool"))
                        hasTool= true;
                     if(toolType.equals("lonworks:LonXmlTool"))
                        hasTool = true;
                     return hasTool;
                  }
                  
                  
                  /**
                   * Only general workbench options, text editor options and the JCI options may be
                   * shown to the user; every other option type returns false.
                   */
                  public boolean hasUserOptions(TypeInfo ti){
                     boolean hasOptions = false;   
                     String applianceOpts = ti.toString();

                     if(applianceOpts.equals("workbench:GeneralOptions"))
                        hasOptions=true;
                     if(applianceOpts.equals("bajaui:TextEditorOptions"))
                        hasOptions=true;  
                     if(applianceOpts.equals("jciFxDriver:JCIOptions"))
                        hasOptions=true;  
                     return hasOptions;
                  }
                  
                  /**
                   * Checks run top to bottom and the first match returns, so the order decides
                   * conflicts. Platform daemon views, the sheets, wire sheet and Px views are
                   * allowed; the category sheet, user manager, station summary, hex editor and
                   * demoAppliance views are refused; anything not matched falls through to true.
                   */
                  public boolean hasView(BObject obj,AgentInfo agent){
                     String curAgentType = agent.getAgentType().toString();
                     String curAgentId = agent.getAgentId();
                     if(curAgentType.equals("platDaemon:UserManager"))
                        return true;
                     if(curAgentType.equals("platDaemon:TcpIpConfiguration"))
                        return true;
                     if(curAgentType.equals("platDaemon:StationDirector"))
                        return true;
                     if(curAgentType.equals("platDaemon:StationCopier"))
                        return true;
                     if(curAgentType.equals("platDaemon:SoftwareManager"))
                        return true;
                     if(curAgentType.equals("platDaemon:PlatformAdministration"))
                        return true;
                     if(curAgentType.equals("platDaemon:LicenseManager"))
                        return true;
                     if(curAgentType.equals("platDaemon:LexiconInstaller"))
                        return true;
                     if(curAgentType.equals("platDaemon:FileTransferClient"))
                        return true;
                     if(curAgentType.equals("platDaemon:DistInstaller"))
                        return true;   
                     if(curAgentType.equals("platDialup:ConfigureDialup"))
                        return true;
                     // The nav container view is refused only for a platform daemon session; for
                     // any other object this check falls through until the NavContainerView test
                     // further down returns true.
                     if(curAgentType.equals("workbench:NavContainerView")){
                        if(obj.getType().toString().equals("platform:DaemonSession"))
                           return false;
                     }    
               
               

                     if(curAgentType.equals("workbench:PropertySheet"))
                        return true; 
                     if(curAgentType.equals("workbench:SlotSheet"))
                        return true;  
                     if(curAgentType.equals("workbench:LinkSheet"))
                        return true;  
                     if(curAgentType.equals("wiresheet:WireSheet"))
                        return true;  
                     // When the agent id equals its type name, the Px editor opens only on a
                     // file:PxFile or on a driver device, for example a BDevice returns true while
                     // a folder returns false; Px editor agents registered under another id are
                     // always allowed.
                     if(curAgentType.equals("pxEditor:PxEditor")){
                        if(curAgentId.equals("pxEditor:PxEditor")){
                           if(obj.getType().toString().equals("file:PxFile")||(obj instanceof BDevice)){
                              return true;
                           }
                           return false;
                        }else{
                           return true;
                        }    
                     }  
                     // This test returns true before the later TextFileEditor check is reached, so
                     // the text editor is offered.
                     if(curAgentType.equals("workbench:TextFileEditor"))
                        return true; 
                     if(curAgentType.equals("workbench:WbPxView"))
                        return true;
          
                  
                  
                  
                     if(curAgentType.equals("wbutil:CategorySheet"))
                        return false; 
          
                     if(curAgentType.equals("wbutil:UserManager"))
                        return false; 
               
                     if(curAgentType.equals("workbench:StationSummary"))
                        return false;          
               
                     if(curAgentType.equals("chart:ResourceManager"))
                        return true;
          
                     if(curAgentType.equals("workbench:TextFileEditor"))
                        return false;
               
                     if(curAgentType.equals("workbench:HexFileEditor"))
                        return false; 
                   
                     if(curAgentType.equals("workbench:NavContainerView"))
                        return true;
          
                  
                     
                     
                     // Any agent type from a module whose name starts with jci is allowed, even if
                     // it matched none of the exact names above.
                     if(curAgentType.startsWith("jci"))
                        return true;
                     if(curAgentType.startsWith("demoAppliance"))
                        return false;
                     // Both branches return true, so a view not caught by an earlier test is
                     // allowed whether or not it is a Px view.
                     if(agent instanceof BPxView){
                        return true;
                     }else{
                        // every other view is allowed as well
                        return true;
                     }
                  }
                               

                  
                  
                  
                  /**
                   * Reduces a popup menu to view switching and basic editing; a null menu is
                   * returned as null so callers can pass the result straight through.
                   */
                  public static BMenu trim(BMenu menu){
      
                  if (menu == null) return null;
      
                  // The views submenu may be missing; its help and spy entries are stripped only
                  // when it exists.
                  BSubMenuItem submenu = (BSubMenuItem)menu.get("views");
                  if (submenu != null)
                     submenu.getMenu().strip(new String[]{"helpGuide", "helpRef", "spyLocal", "spyRemote"});
                  menu.keep(new String[]{"views", "cut", "copy", "paste", "duplicate", "delete", "rename", "reorder"});
                  // Run after keep, because removing items can leave separators next to each other
                  // or at the ends that would show as blank gaps.
                  menu.removeConsecutiveSeparators();
      
                  return menu;
           }

/**
 * Resolves a class by name. When {@code array} is false the name denotes
 * an array type and its component type is returned.
 *
 * @param type class name
 * @param array whether the named class itself is returned
 */
         static Class classFor(String type, boolean array)
         {
         try
            {
            // For example classFor("[Ljava.lang.String;", false) loads the String array class and
            // returns String.class; with false and a non-array name getComponentType gives null.
            Class cls = Class.forName(type);
            if (!array) cls = cls.getComponentType();
            return cls;
            }
         catch(ClassNotFoundException e)
            {
            // Rethrown as an Error so that callers do not have to declare the checked
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
    
   /**
    * Runs the site install through the platform helper; doInvoke declares Exception and has no
    * catch, so a failure goes to the command framework rather than to a dialog.
    */
   class InstallSiteCommand extends Command{
   public CommandArtifact doInvoke()throws Exception{
      // The helper is built around the owning shell at each invocation, so no state is kept
      // between runs.
      JciPlatformUtils utilities = new JciPlatformUtils((BWbShell)getOwner());
      // Called with an empty string argument.
      utilities.installSite("");
      // Returning null means no undoable artifact is recorded.
      return null;
   }
   InstallSiteCommand(BWbShell shell){
      // Uses the lexicon-based Command constructor, so the displayed text comes from the lexicon
      // under the installSite key.
      super(shell,lex,"installSite");
   }
}
   /**
    * Opens the Lon diagnostic through the appliance helper; it has no catch, so exceptions
    * propagate from doInvoke.
    */
   class LonDiagnosticCommand extends Command{
      public CommandArtifact doInvoke()throws Exception{
      JciApplianceUtils utilities = new JciApplianceUtils((BWbShell)getOwner());
      utilities.lonDiagnostic();
      return null;
   }
   LonDiagnosticCommand(BWbShell shell){
      super(shell, lex.getText("londiagnostic.title"));
   }
   /**
    * Full constructor used by the Tools menu, with label, icon and description supplied by
    * makeMenuBar.
    */
   LonDiagnosticCommand(BWbShell shell, String title,BImage icon,BAccelerator accel,String desc){
      super(shell, title,icon,accel,desc);
   }   
}

   /**
    * Opens a remote site online through the platform helper; any exception is caught and shown
    * with the openRemoteSiteFailed title and the exception text.
    */
   class OpenRemoteSiteCommand extends Command{
      public CommandArtifact doInvoke(){
         JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
         
         try{
            utilities.openDialupOnline("");
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("updateSite.openRemoteSiteFailed"), e.toString());
         }
         return null;
      }

     OpenRemoteSiteCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
     {
      super(shell, label,icon,accelerator,longDescription);
     } 
   }    
   /**
    * Opens a site offline and shows a dialog when it fails; bSucceeded records the outcome of the
    * latest invocation only.
    */
   class OpenSiteCommand extends Command{
      boolean bSucceeded;
      public CommandArtifact doInvoke(){
         String errMessage = "";
         // Reset on every invocation so that a failure from an earlier run does not trigger the
         // dialog again.
         bSucceeded = true;
         JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.openOffline();
         }catch(Exception e){
            // The exception text is kept so that it can be shown in the dialog once the try block
            // has finished.
            errMessage = e.toString();
            e.printStackTrace();
            bSucceeded = false;
         }
         if( !bSucceeded ){
            BDialog.message(getOwner(), lex.getText("openOffline.openFailed"), errMessage);
         }
         return null;
      }
      private final void initSucceeded()   {
         bSucceeded = true;   }
         
      OpenSiteCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)      {
          
         super(shell, label, icon,accelerator,longDescription );
         // Starts the flag as true before the command is first invoked.
         initSucceeded();
      }
   }
   
   /**
    * Opens the library editor through the appliance helper, passing icon; any exception is
    * reported with the invokeFailed title.
    */
   class LibraryEditorCommand extends Command{
      public CommandArtifact doInvoke(){
      
         JciApplianceUtils utilities = new JciApplianceUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.invokeLibraryEditor(icon);
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("libraryEditor.invokeFailed"), e.toString());
         }
         return null;
      }
   
      LibraryEditorCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    
   /**
    * Starts a bog package restore through the appliance helper, passing icon; failures are shown
    * in a dialog instead of propagating.
    */
   class BogPkgRestoreCommand extends Command{
      public CommandArtifact doInvoke(){
      
         JciApplianceUtils utilities = new JciApplianceUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.invokeBogRestore(icon);
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("bogRestore.invokeFailed"), e.toString());
         }
         return null;
      }
   
      BogPkgRestoreCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    
   /**
    * Starts a bog package save through the appliance helper, passing icon; failures are shown in a
    * dialog instead of propagating.
    */
   class BogPkgSaveCommand extends Command{
      public CommandArtifact doInvoke(){
      
         JciApplianceUtils utilities = new JciApplianceUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.invokeBogSave(icon);
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("bogSave.invokeFailed"), e.toString());
         }
         return null;
      }
   
      BogPkgSaveCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    
   
   

   /**
    * Launches the project file through the appliance helper, passing icon; failures are reported
    * under the launchProjectFile lexicon key.
    */
   class LaunchProjectFileCommand extends Command
   {
      public CommandArtifact doInvoke(){
         JciApplianceUtils utilities = new JciApplianceUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.invokeProjectFile(icon);
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("launchProjectFile.invokeFailed"), e.toString());
         }
         return null;
      }
      LaunchProjectFileCommand(BWbShell shell, String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    

   
  /**
   * Starts the new station wizard on the owning shell; no exception is caught here, so wizard
   * failures propagate from doInvoke.
   */
  class NewSiteCommand extends Command{
         
      public CommandArtifact doInvoke(){
         JciNewStationWizard.kickIt((BNiagaraWbShell)getOwner());
            
         return null;
      }

      NewSiteCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    
   
   /**
    * Opens the platform file transfer view, but only when the shell is focused on a remote host
    * connection.
    */
   class FileTransferCommand extends Command{
     
      public CommandArtifact doInvoke() throws Exception{
         try{
            BOrd ord=BOrd.make( "platform:|view:platDaemon:FileTransferClient");
            // The active target's ord must start with ip:, as a host connection does; for example
            // a local file target shows the notRemoteError message instead of navigating.
            if( ((BNiagaraWbShell)getOwner()).getActiveOrdTarget().toString().startsWith("ip:") ){
               ((BNiagaraWbShell)getOwner()).hyperlink(ord);
            } else{
               BDialog.message(getOwner(), lex.getText("updateSite.file"), lex.getText("updateSite.notRemoteError"));
            }
         }catch(Exception e){
            // Logged to standard output with the owner as well as shown to the user, so the shell
            // involved can be identified afterwards.
            System.out.println("FileTransferCommand ERROR, Owner = " + getOwner() + ", msg = " + e.toString());
            BDialog.message(getOwner(), lex.getText("updateSite.file"), e.toString());
         }
         return null;
      }   
      FileTransferCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
         super(shell, label,icon,accelerator,longDescription);
      } 
   }    
 
 
 
  /**
   * Reboots the connected remote site through the platform helper; any exception becomes a dialog
   * titled with rebootRemoteSiteFailed.
   */
  class RebootSiteCommand extends Command{
     
      public CommandArtifact doInvoke(){
         JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
         try{
            utilities.rebootRemoteSite();
         }catch(Exception e){
            BDialog.message(getOwner(), lex.getText("updateSite.rebootRemoteSiteFailed"), e.toString());
         }
         return null;
      }

     RebootSiteCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
     {
      super(shell, label,icon,accelerator,longDescription);
     } 
   }    
   
    /**
     * Changes the remote site credentials through the platform helper; failures are shown with the
     * changeCredentialsFailed title.
     */
    class ChangeRemoteCredentialsCommand extends Command{
     
   public CommandArtifact doInvoke(){
      JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
      try{     
         utilities.updateRemoteCredentials();
      }catch(Exception e){
         BDialog.message(getOwner(), lex.getText("updateSite.changeCredentialsFailed"), e.toString());
      }
      return null;
   }
   ChangeRemoteCredentialsCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
      {
      super(shell, label,icon,accelerator,longDescription);
      } 
   }    
   
   
   
    /**
     * Starts the software upgrade wizard on the owning shell; exceptions are printed and also
     * shown in a dialog.
     */
    class UpgradeRemoteSoftwareCommand extends Command{
     
      public CommandArtifact doInvoke(){
         try{
            JciUpgradeSWVersionWizard.kickIt( (BNiagaraWbShell)getOwner() );
         }catch(Exception e){
            e.printStackTrace();
            BDialog.message(getOwner(), lex.getText("updateSite.upgradeRemoteSoftwareFailed"), e.toString());
         }
         return null;
      }

     UpgradeRemoteSoftwareCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
     {
         super(shell, label,icon,accelerator,longDescription);
     } 
   }    
   
    /**
     * Installs a backed-up station through the platform helper; exceptions are printed and also
     * shown in a dialog.
     */
    class InstallBackedupStationCommand extends Command{
     
   public CommandArtifact doInvoke(){
      JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
      try{
         utilities.installBackupStation();
      }catch(Exception e){
         e.printStackTrace();
         BDialog.message(getOwner(),lex.getText("updateSite.installBackupFailed"), e.toString());
      }
      return null;
   }

   InstallBackedupStationCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
   {
      super(shell, label,icon,accelerator,longDescription);
   } 
}  
   
   class UpdateHomePageCommand extends Command{
         public CommandArtifact doInvoke(){
            // Calls the wizard's static home page update with false; the shell is not passed, and
            // no exception is caught here.
            JciNewStationWizard.updateHomePageGraphic(false);
            return null;
         }
   
         UpdateHomePageCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription){
            super(shell, label,icon,accelerator,longDescription);
         }     
      }
   
   
   
   /**
    * Starts the hardware scan service install wizard; exceptions are printed and shown with the
    * installHwScanFailed title.
    */
   class InstallHwScanCommand extends Command{
         public CommandArtifact doInvoke(){
            try{
               JciInstallHardwareScanServiceWizard.kickIt((BNiagaraWbShell)getOwner());
            }catch(Exception e){
               e.printStackTrace();
               BDialog.message(getOwner(), lex.getText("installHwScan.installHwScanFailed"), e.toString());  
            }   
            return null;
         }
   
         InstallHwScanCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription){
            super(shell, label,icon,accelerator,longDescription);
         }     
      }
   
   
//Opens the help file named in the lexicon (below the baja home directory) through the Windows command shell.
   class HelpCommand extends Command{
  /**
   * Builds the path home directory/help dir/help file name with forward slashes, for example
   * C:\niagara with docs and help.pdf gives C:/niagara/docs/help.pdf, then tries to resolve it as
   * a file ord to the local file path.
   */
  public CommandArtifact doInvoke(){
        
         String bajaDir = Sys.getBajaHome().getPath();
         
         String helpFile_dir=lex.get("menuitem.helpDirName");
         String helpFile_name=lex.get("menuitem.helpFileName");
         String helpFile=bajaDir + "/" + helpFile_dir + "/" + helpFile_name;
         helpFile = TextUtil.replace( helpFile, "\\", "/");
         boolean bException = false;
         String exceptionStrings = "";
         String helpFileOrdString ="";
         try{
            String helpFileOrd="file:/" + helpFile;
            
            // Resolves the ord to a file, takes its store as a local file store and reads its
            // platform path; any failure in this chain, including a cast failure, goes to the
            // catch.
            helpFileOrdString = ( (BLocalFileStore)(( (BIFile)BOrd.make(helpFileOrd ).resolve().get() ).getStore()) ).getLocalFile().toString();
            bException=true;
         }catch(Exception e){
            e.printStackTrace();
            bException=false;
         }   
         // The flag is true only when the resolution above succeeded; otherwise the built slash
         // path is used as is.
         if(bException)
            helpFile=helpFileOrdString;
         
         try{
            // The empty quoted argument is the window title that start expects first; without it
            // start would treat the quoted file path as the title and open nothing.
            Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "start", "\"\"", "\""+helpFile+"\""});
         }catch(IOException e){
          e.printStackTrace();
         }
         return null;
      }   
      
      HelpCommand(BWbShell shell){
         // Label from the lexicon menuitem.help text, the question mark icon, and no accelerator
         // or long description.
         super(shell, lex.getText("menuitem.help"), helpIcon,(BAccelerator)null,(String)null);
      } 
   }    
 
 
 
 
 
 
   /**
    * Updates the remote site through the platform helper and shows updateSiteFailed with the
    * exception text when that fails.
    */
   class UpdateSiteCommand extends Command{
     
   public CommandArtifact doInvoke(){
      JciPlatformUtils utilities = new JciPlatformUtils((BNiagaraWbShell)getOwner());
      try{
         utilities.updateRemoteSite();
      }catch(Exception e){
         BDialog.message(getOwner(), lex.getText("updateSite.updateSiteFailed"), e.toString());
      }
      return null;
   }

   UpdateSiteCommand(BWbShell shell,String label, BImage icon,BAccelerator accelerator,String longDescription)
   {
      super(shell, label,icon,accelerator,longDescription);
   } 
}    
    
}
