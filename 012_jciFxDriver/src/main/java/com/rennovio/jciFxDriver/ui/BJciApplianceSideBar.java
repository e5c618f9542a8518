/*
 * Shows each Fox session as a root of a side-bar tree in the Workbench shell, and fills the
 * subtree of a connected session from a nav file chosen for the logged-in user. While started, the
 * sidebar listens for nav events. Added or removed sessions rebuild the root list through
 * updateRoots, and a changed nav file makes the matching SessionNode drop its children so the
 * Model asks for them again. Nodes load their children lazily through load and doLoad, and
 * preserve carries expansion state across reloads. A tree controller builds popup menus and
 * handles double clicks; commands connect, disconnect, close, install, refresh the nav file and
 * open help, sharing the roots list and userHelpFile with the nodes.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.fox.sys.BFoxSession;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.BImage;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavFileDecoder;
import javax.baja.nav.NavListener;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSubject;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 *    Each Fox session is shown as a root of the tree. For a connected session
 *    the user's nav file is looked up in the station's user service and its
 *    nodes are loaded as the session's children.
 */
public class BJciApplianceSideBar extends BWbSideBar implements NavListener
{    


  // This class listens for NavEvents from the NavRoot/Sessions, and 
  // then informs the Model to update the tree.
  public void started()
  {                
    // Pairs with the removal in stopped, so navEvent runs only between started and stopped.
    BNavRoot.INSTANCE.addNavListener(this);                
  }

  public void stopped()
  {              
    BNavRoot.INSTANCE.removeNavListener(this);             
  }

  /**
   * Synchronized on the sidebar, so root rebuilds and nav-file reloads from concurrent events run
   * one at a time.
   */
  public synchronized void navEvent(NavEvent event)
  {    
    // session has been added or removed
    BINavNode parent = event.getParent(); 
    // A host or session parent means a session was added or removed under it, so the whole root
    // list is rescanned rather than patched.
    if (parent instanceof BHost || parent instanceof BISession)
    {       
      updateRoots();
    }
    // nav file has changed,  reload its nodes
    String oldChildName = event.getOldChildName();                        
    // Null old names are skipped. Any name containing "NavFile.nav" counts, so "TenantNavFile.nav"
    // matches as well as a bare "NavFile.nav".
    if (oldChildName != null && TextUtil.indexOf(new StringBuffer(event.getOldChildName()), "NavFile.nav" ) >= 0)
    {            
       String parentName = event.getParentOrd().toString();
       // The event's parent ord is matched by prefix against each session's nav ord, so an event
       // from anywhere inside a session's space finds that session's root.
       SessionNode rt = findRoot(parentName);
       if (rt != null)
       {              
          rt.reloadNavFile();       
       }
    }
  }


  /**
   * Scan existing hosts and sessions and update roots.
   */
  public void updateRoots()
  {      

     // scan current host sessions looking for a new root or change
     Array newRoots = new Array();  
     // Every host is visited, and every child session of each host is checked.
     BHost[] hosts = BHost.getAllHosts();
     for(int h=0; h<hosts.length; ++h)
     {
        BISession[] sessions = hosts[h].getChildSessions(); 
        for (int i =0; i < sessions.length; i++)
        {            
            BISession  session = sessions[i];            
            // Only sessions whose type name is exactly "FoxSession" become roots; any other
            // session kind is left out of the tree.
            if (session.getType().getTypeName().equals("FoxSession"))
            {
              // An existing root is reused for the same session object. The lookup also clears its
              // children, so the reused root reloads them on next access.
              SessionNode rt = findRoot(session);
              if (rt == null)
                rt = new SessionNode(model, session);
             
              newRoots.add(rt);  // keep
            }
        }     
     }           

    // The list is replaced wholesale, so sessions that no longer exist drop out simply by not
    // being added again.
    roots = newRoots;
    model.updateTree();
  }

  /**
   * Find root for specified session
   */
  public SessionNode findRoot(BISession session)
  {                
     // Sessions are compared by identity (==), not equals.
     for(int i=0; i<roots.size(); ++i)
     {
       SessionNode rt = (SessionNode)roots.get(i);
       if (rt.session ==  session)
       {
         // Setting kids to null makes load call doLoad again. oldKids is not set here, so unlike
         // reloadNavFile no expansion state is carried over.
         rt.kids = null;
         return rt;
       }
     }
     return null;
  }

  public SessionNode findRoot(String navOrd)
  {                
     for(int i=0; i<roots.size(); ++i)
     {
       SessionNode rt = (SessionNode)roots.get(i);
       // The first root whose nav ord string is a prefix of navOrd wins. When no root matches,
       // null is returned and the caller does nothing.
       if ( navOrd.startsWith(  rt.session.getNavOrd().toString() ) )       
         return rt;
     }
     return null;
  }


  // gets nav file from user service
  public String getUserNavFile(String username, BUserService userService)
  {
    // This default ord is returned when there is no user service, no user list, or no user
    // matching the name.
    String navFileName = "file:^TenantNavFile.nav";
    if ( userService == null)
      return navFileName;
                     
    BUser[] users   = null;  
    BUser   userObj = null;
    
    // The BUser class is cached lazily in a static field and shared with getUserHelpFile.
    if (bUserClass == null)
    {
      bUserClass = BUser.class;
    }
    
    users = (BUser[])userService.getChildren(bUserClass);
                        
    if (users == null)
      return navFileName;
    
    // get user object for this user
    for(int i=0; i<users.length; ++i)
    {  
      // Usernames are matched ignoring case, and the first match ends the search.
      if ( username.equalsIgnoreCase(users[i].getUsername()) )    
      {
        userObj = users[i] ;
        break;
      }
    }            
    if (userObj != null)
    {        
      // Slots are loaded before the nav file property is read.
      userObj.loadSlots();
      BOrd nvFile = userObj.getNavFile();
      userObj.getPermissions().isSuperUser();
      // The ord's string form is returned; SessionNode.doLoad turns it back into a BOrd.
      navFileName = nvFile.toString();
    }            
  
    return  navFileName;
  }

  // gets help file from user's mixin
  public String getUserHelpFile(String username, BUserService userService)
  {
    // An empty name tells HelpCommand to keep the file name from the lexicon.
    String helpFileName = "";
    if ( userService == null)
      return helpFileName;
                     
    BUser[] users   = null;  
    BUser   userObj = null;
    
    if (bUserClass == null)
    {
      bUserClass = BUser.class;
    }
    
    users = (BUser[])userService.getChildren(bUserClass);
                        
    if (users == null)
      return helpFileName;
    
    // get user object for this user
    for(int i=0; i<users.length; ++i)
    {  
      if ( username.equalsIgnoreCase(users[i].getUsername()) )    
      {
        userObj = users[i] ;
        break;
      }
    }            
    if (userObj != null)
    {        
      userObj.loadSlots();
      // The help file comes from the user's BJciUserMixIn. When the user has no such mixin, the
      // empty default is kept.
      BJciUserMixIn mxin = (BJciUserMixIn)userObj.getMixIn(BJciUserMixIn.TYPE);
      if (mxin != null)
      {
        mxin.loadSlots();
        helpFileName = mxin.getHelpFile();
      }
    }            
  
    return  helpFileName;
  }
  
  
  /////////////////////////////////////////////////////////////////////////////
  // Controller
  /////////////////////////////////////////////////////////////////////////////

  class Controller extends TreeController
  {
    protected BMenu makePopup(TreeSubject activeSubject)
    {
      BMenu m = null;
      // With no active subject no menu is built, and null is returned.
      if (activeSubject != null)
      {
        BWbShell shell = getWbShell();        
        // Every tree node is a Node, so the node supplies its own menu; SessionNode overrides it
        // with session commands.
        Node n = (Node)activeSubject.getActiveNode();
        m = n.getMenu();

      }
      return m;
    }
    
    public void nodeDoubleClicked(BMouseEvent meta, TreeNode node)
    {
      boolean bOk = true;
      String errdet = "";
      
      BWbShell shell = getWbShell();
      Node bnode = (Node)node;
      // Session roots behave differently. When disconnected they start a local station or dial a
      // remote one; when connected they open the station's fxApp slot. Any other node opens its
      // nav ord.
      if (bnode instanceof SessionNode)
      {
        BFoxSession session = (BFoxSession)bnode.getSession();
        if (!session.isConnected())
        {
          // get the station name and start the station, then create a session and connect
          SessionNode sn  = (SessionNode)bnode;
          String stationName = session.getStationName();
          JciPlatformUtils sn_ds = new JciPlatformUtils(shell);{
          try
          {          
            // The local or remote choice was fixed when the SessionNode was built, from whether
            // its hostname equals "localhost" ignoring case.
            if (!sn.getRemoteStation())
              sn_ds.startStation(stationName);
            else
              sn_ds.openDialupOnline(sn.getHostname());
          }                  
          catch(Exception err)
          {
            // The exception text becomes the detail line of the failure dialog below.
            errdet = err.toString();
            err.printStackTrace();
            bOk = false;
          }
          if (bOk == false)
          {                      
            // Local and remote failures use different lexicon titles.
            if (!sn.getRemoteStation())
              BDialog.message(shell, lex.getText("startStation.startFailed"), errdet);
            else
              BDialog.message(shell, lex.getText("updateSite.openRemoteSiteFailed"), errdet);
          }
          } 
        }
        else 
        {
          BOrd ord = bnode.getHyperlink();
          // If there is no shell or no ord, the double click does nothing.
          if (shell != null && ord != null)
          {
            shell.hyperlink( ord );          
          }
        }
      }
      else
      {      
        BOrd ord = bnode.getHyperlink();
        if (shell != null && ord != null)
        {
          shell.hyperlink( ord );          
        }
      }     
    }           

  }                    
  
  /////////////////////////////////////////////////////////////////////////////
  // vv Commands
  /////////////////////////////////////////////////////////////////////////////
  
  class RefreshTreeCommand extends Command
  {
    RefreshTreeCommand(BWidget button, String label, BImage icon, String helpText)
    {
      super(button, label, icon, null, helpText);
   
    }
    
    public CommandArtifact doInvoke()
    {

       BJciApplianceApp appliance = null;
       try
       {
         // The appliance service is resolved relative to the shell's active ord.
         BOrd orduserservice = BOrd.make(getWbShell().getActiveOrd(), "service:jciFxDriver:JciApplianceApp");            
         appliance = (BJciApplianceApp)orduserservice.get();
         Property prop = appliance.getProperty("rebuildNavFile");
         if (prop == null)
         {
           // A missing "rebuildNavFile" property is added as a string, then slots are reloaded and
           // the property is fetched again.
           appliance.add("rebuildNavFile", BString.make("rebuildNavFile"));  
           appliance.loadSlots();
           prop = appliance.getProperty("rebuildNavFile");
         }                     
         if (prop !=  null)
           appliance.setString(appliance.getProperty("rebuildNavFile"), new StringBuffer().append("rebuildNavFile at ").append(java.lang.System.currentTimeMillis()).toString() );            
       }
       catch (Exception err) 
       { 
         // Failures are only printed; no dialog is shown, and the command still returns null.
         System.out.println(new StringBuffer().append("RefreshTreeCommand.rebuildNavFile ERROR = ").append(err.getMessage()).toString());
         err.printStackTrace();
       }
      
      return null;
    }                          
  }
  

  class HelpCommand extends Command
  {
    HelpCommand(BWbShell shell)
    {
      super(shell, lex.getText("menuitem.help"), helpIcon, null, null);
    }

    public CommandArtifact doInvoke()
    {
    
      String helpFullName = "";
      boolean bFileFound = false;
      
      String bajahome = (Sys.getBajaHome()).getPath();
      String helpdir = lex.get("menuitem.helpDirName");
      String helpfile = lex.get("menuitem.helpFileName");      
      String helpWebFullName = lex.get("menuitem.helpWebFullName");
      
      // A help file from the user's mixin replaces the lexicon file name. The field holds whatever
      // the most recent SessionNode.doLoad set, and every session shares it.
      if (userHelpFile.length() > 0)
      {
        helpfile = userHelpFile;
      }
      
      
      // Backslashes become forward slashes. For example, base "C:\baja", directory "help" and file
      // "guide.pdf" give "C:/baja/help/guide.pdf".
      helpFullName = TextUtil.replace(new StringBuffer().append(bajahome).append('/').append(helpdir).append('/').append(helpfile).toString(), "\\", "/");        
      
      try
      {
          // The path is prefixed with "file:/" and resolved as a BIFile. On success, the path is
          // replaced by the local file reported by the local file store.
          helpWebFullName = new StringBuffer().append("file:/").append(helpFullName).toString();
          BOrd ord = BOrd.make(helpWebFullName);
          BIFile fl =  (BIFile)ord.resolve().get(); 
          helpFullName = ((BLocalFileStore)fl.getStore()).getLocalFile().toString();         
          bFileFound = true;
      }
      catch(Exception err)
      {
        // When resolution fails, the built path is still used for the launch below.
        System.out.println(new StringBuffer().append("...Helpfile Error, could not find: ").append(helpWebFullName).toString());
        err.printStackTrace();
      }
      String launchFile = "";
      if (bFileFound)
      {
        launchFile = helpFullName;
      }
      else
      {
        launchFile = helpFullName;              
      }
      try
      {      
        // opens the file with the program associated with it
        Desktop.getDesktop().open(new File(launchFile));
      }
      catch(IOException err)
      {
        err.printStackTrace();
      }
      catch(IllegalArgumentException err)
      {
        err.printStackTrace();
      }

      return null;                  
    }
  }
  
  

  class SaveCommand extends Command
  {
    SaveCommand(BWidget button, BISession session)
    {
      super(button, "Save", saveIcon, null, null);
      this.session = session;
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      // The station root is resolved with the session object as the ord base, then saved.
      BStation station = (BStation)BOrd.make("station:|slot:/").get((BObject)session);   // the station of this session
      station.save();
      return null;
    }
    
    BISession session;
  }
  
  class CloseCommand extends Command
  {
    CloseCommand(BWidget button, BISession session)
    {
      super(button, "Close", closeIcon, null, null);
      this.session = session;
    }
    
    /**
     * The session is closed and the station is stopped by name without checking whether it is
     * remote. Errors are printed, and the shell still navigates to the home page.
     */
    public CommandArtifact doInvoke() throws Exception
    {
      BWbShell shell = getWbShell();    
      String stationName = ((BFoxSession)session).getStationName();    
      JciPlatformUtils cl_ds = new JciPlatformUtils(shell);    
      try
      {
        // close the session and stop the station
        session.close();
        cl_ds.stopStation(stationName);
      }                  
      catch(Exception err)
      {
        err.printStackTrace();
      }   
      shell.hyperlink( home );     
      return null;
    }
    
    BISession session;
  }                    
  
  class InstallSiteCommand extends Command
  {
    InstallSiteCommand(BWidget button, BISession session)
    {
      // The label and other display text come from the lexicon key "installSite".
      super(button, lex, "installSite");
      this.session = session;
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      String stationName = ((BFoxSession)session).getStationName();
      JciPlatformUtils is_ds = new JciPlatformUtils(getWbShell());
      // Exceptions are not caught here; they propagate out of doInvoke to the command framework.
      is_ds.installSite(stationName);
      return null;
    }
    BISession session;
  }                    
  
  class ConnectCommand extends Command
  {
    ConnectCommand(BWidget button, BISession session)
    {
      super(button, "Connect");
      this.session = session; 
      // Whether the station is remote is decided once, when the command is built from the
      // session's host.
      sHostname= session.getHost().getHostname();
      bRemoteStation = !sHostname.equalsIgnoreCase("localhost");
    }
    
    /**
     * Follows the same start-or-dial path and failure dialogs as a double click on a disconnected
     * session root.
     */
    public CommandArtifact doInvoke() throws Exception
    {
      boolean bOk = true;
      String errdet = "";
      BWbShell shell = getWbShell();
            
      // get the station name and start the station, then create a session and connect
      String stationName = ((BFoxSession)session).getStationName();
      JciPlatformUtils cn_ds = new JciPlatformUtils(shell);{
      try
      {          
        if (!bRemoteStation)
          cn_ds.startStation(stationName);
         else
          cn_ds.openDialupOnline(sHostname);
      }                  
      catch(Exception err)
      {
        errdet = err.toString();
        err.printStackTrace();
        bOk = false;
      }
      if (bOk == false)
      {                      
        if (!bRemoteStation)
          BDialog.message(shell, lex.getText("startStation.startFailed"), errdet);
        else
          BDialog.message(shell, lex.getText("updateSite.openRemoteSiteFailed"), errdet);
      }
      } 
      return null;
    }
    
    BISession session;
    String sHostname;
    boolean bRemoteStation;    
  }                             
  
  class DisconnectCommand extends Command
  {
    DisconnectCommand(BWidget button, BISession session)
    {
      super(button, "Disconnect");
      this.session = session;
      sHostname= session.getHost().getHostname();
      bRemoteStation = !sHostname.equalsIgnoreCase("localhost");      
    }
    
    public CommandArtifact doInvoke() throws Exception
    {      
      BWbShell shell = getWbShell();    
      String stationName = ((BFoxSession)session).getStationName();    
      JciPlatformUtils dc_ds = new JciPlatformUtils(shell);    
      try
      {
        // disconnect the session and stop the station (if it's a local station)
        session.disconnect();    
        // Only local stations are stopped after the disconnect; remote ones are just disconnected.
        if (!bRemoteStation)
          dc_ds.stopStation(stationName);
      }                  
      catch(Exception err)
      {
        err.printStackTrace();
      }   
      // The shell returns to the home page even if the disconnect failed.
      shell.hyperlink( home ); 
      return null;
    }
    BISession session;
    String sHostname;
    boolean bRemoteStation;
  }                             
  
  /////////////////////////////////////////////////////////////////////////////
  // ^^ Commands
  /////////////////////////////////////////////////////////////////////////////   
  
  private final void init()
  {
    // Must run before updateRoots, which reads roots. userHelpFile starts non-null because
    // HelpCommand calls length() on it.
    roots = new Array();
    userHelpFile = "";    
  }

  public BJciApplianceSideBar()
  {        
    init();

    // initialize size
    setPreferredSize(120.0, 0.0);
    
    // create model and tree
    model = new Model();
    // The model must exist before updateRoots, which calls model.updateTree.
    tree  = new BTree(model);    
    // The controller supplies popup menus and double-click handling for the tree.
    tree.setController(new Controller());      // handles popup menus and double clicks

    // build content
    BTreePane pane = new BTreePane(tree);    
    setContent(pane);
    // Fills the roots from sessions that already exist, since nav events only report later
    // changes.
    updateRoots();

  }

  public Type getType() { return TYPE; }                           
  public static final Type TYPE;
  static Class bJciApplianceSideBarClass;
  static
  {
    Class bJciApplianceSideBarClass2;      
    // The one-dimensional array class is loaded by its JVM name, and classForName then takes its
    // component type, which is this class. The result is cached in a static field before
    // Sys.loadType builds the Baja Type.
    if (( bJciApplianceSideBarClass2 = bJciApplianceSideBarClass) == null)                        
      bJciApplianceSideBarClass2 = bJciApplianceSideBarClass = classForName("[Lcom.rennovio.jciFxDriver.ui.BJciApplianceSideBar;", false);
    TYPE = Sys.loadType(bJciApplianceSideBarClass2);      
  };     
  

  /////////////////////////////////////////////////////////////////////////////
  // SessionNode
  /////////////////////////////////////////////////////////////////////////////
  
  // SessionNode represents a Fox session.
  public class SessionNode extends Node
  {
    public SessionNode(TreeModel model, BISession session)
    {
      // The session itself serves as the nav node, with no parent, so the Node constructor takes
      // its nav ord and icon from it.
      super(model, null, session);      
      this.session = session;      
      sHostname = session.getHost().getHostname();
      // Any hostname other than "localhost" (ignoring case) is treated as a remote station.
      bRemoteStation = !sHostname.equalsIgnoreCase("localhost");      
    }
    
    public String getText()
    {
      String name = session.getNavDisplayName(null);      
      if (bRemoteStation)
      {
        int iP = name.indexOf("(");
        if (iP >= 0)
          return new StringBuffer().append(sHostname).append(' ').append(name.substring(iP)).toString();
      }
      return name;
    }

    public BImage getIcon()
    {
      // Remote sessions use the host icon and local ones the site icon; disconnected sessions show
      // the disabled image.
      if (session.isConnected())
        return bRemoteStation ? hostIcon : siteIcon;
      else      
        return bRemoteStation ? hostIcon.getDisabledImage() : siteIcon.getDisabledImage();

    }
    
    public boolean getRemoteStation()
    {
       return bRemoteStation;
    }
    
    public String getHostname()
    {
       return sHostname;
    }
    
   /**
    * Compute children on demand.
    */
    Node[] doLoad(BINavNode nv)
      throws Exception
    {
         
        // A disconnected session returns this empty array, so it shows no children.
        Node[] kids = new Node[0];      
        String stationName = "";
        BISession ss = session;

        if (ss.isConnected())
        {
          
          // get the username and userservice
          AuthenticationRealm ar = (AuthenticationRealm)ss;
          // The session is treated as an authentication realm so the logged-in username can be
          // read from its credentials.
          BIUserCredentials uc = (BIUserCredentials) ar.getCredentials();
          String username = uc.getUsername();  
          
          BOrd orduserservice = null;
          BUserService userService = null;
          try
          {
            // Local stations are reached through a "local:|fox:" ord, remote ones through "ip:"
            // plus the hostname.
            stationName =  (bRemoteStation ? sHostname :  "") ;                 
            if (!bRemoteStation)
              orduserservice = BOrd.make("local:|fox:|station:|slot:/fxApp|service:baja:UserService "); 
            else
              orduserservice = BOrd.make(new StringBuffer().append("ip:").append(stationName).append("|fox:|station:|slot:/fxApp|service:baja:UserService ").toString() );            
            userService = (BUserService)orduserservice.get();
            userService.loadSlots();
          }
          catch(Exception err) { System.out.println("...SessionNode.doLoad, userservice ERROR "); }  
          
          // get the nav file and help file for this user
          String userNavFileName = getUserNavFile(username, userService);
          // This writes the sidebar-wide field that HelpCommand reads.
          userHelpFile = getUserHelpFile(username, userService);          
          
          // open the nav file and decode it
          BOrd ord = BOrd.make(userNavFileName);
          // The nav file ord is resolved with the session as base. Failures here propagate to
          // load, which then caches an empty child list.
          BIFile navFile = (BIFile)ord.get((BObject)ss);    
          NavFileDecoder  ndc = new NavFileDecoder(navFile);    
          // The decoded document's root becomes the source for Node.doLoad, so the session's
          // children are the top-level entries of the nav file.
          BINavNode       navRoot = ndc.decodeDocument().getRootNode();          
          kids = super.doLoad(navRoot);
        }

        return kids;
    }                     

    public BMenu getMenu()
    {
      BMenu m = super.getMenu();
      // remove 'Spy', 'Connect', 'Disconnect', 'Close'
      BMenuItem[] mitems = m.getMenuItems();
      BMenuItem closeMenu = null;
      for(int i=0; i<mitems.length; ++i)
      {        
        if ( mitems[i].getText().indexOf("Spy") >= 0 )
          m.remove(  mitems[i]);
        if ( mitems[i].getText().indexOf("Connect") >= 0 )
          m.remove(  mitems[i]);
        if ( mitems[i].getText().indexOf("Disconnect") >= 0 )
          m.remove(  mitems[i]);
        if ( mitems[i].getText().indexOf("Close") >= 0 )
        {          
          closeMenu = mitems[i];    
          m.remove(  mitems[i]);
        }                    
      }
 
      // The session commands are added only when the shell's profile is of type
      // "JciApplianceProfile"; otherwise the default entries are simply removed.
      if ( ReflectUtils.isType(getWbShell().getProfile(), "JciApplianceProfile") )
      {    
        BMenuItem item = m.add("installSite", new InstallSiteCommand(getTree(), session));
      
        BMenuItem connect    = m.add("Connect"   , new ConnectCommand   (getTree(), session));
        BMenuItem disconnect = m.add("Disconnect", new DisconnectCommand(getTree(), session));
        m.add("Close"     , new CloseCommand     (getTree(), session));
      
        // install is only enabled for the local station
        item.setEnabled(!bRemoteStation);
      
        // disable if connected / disconnected
        boolean ba = session.isConnected();
        // Connect is enabled only while disconnected, and Disconnect only while connected.
        connect.setEnabled(!ba);
        disconnect.setEnabled(ba);
      }      
                 
      // Removing items can leave adjacent separators, so they are collapsed.
      m.removeConsecutiveSeparators();
      return m;
    }  
    
    void reloadNavFile()
    {
      // Moving the children to oldKids lets the next load run preserve, keeping expanded branches
      // after the reload.
      oldKids = kids;                         
      kids = null;   
           
      sideBar.model.updateTree();
    }    
    
    BOrd getHyperlink()
    {                                                                       
        // The hyperlink points at the fxApp slot of the station under the session's nav ord.
        BOrd ordStation = BOrd.make(session.getNavOrd(), "station:|slot:/fxApp");
        return(ordStation);
    }
    
    BISession getSession()
    {
      return session;
    }
    
    final BJciApplianceSideBar sideBar  =  BJciApplianceSideBar.this;
    BISession session;   
    String sHostname;    
    boolean bRemoteStation;
    
  }  
  
  /////////////////////////////////////////////////////////////////////////////
  // Model
  /////////////////////////////////////////////////////////////////////////////
  
  public class Model extends TreeModel
  {
    /**
     * The roots list is read live, so replacing it and calling updateTree is enough to refresh the
     * tree.
     */
    public int getRootCount() { return sideBar.roots.size(); }

    public TreeNode getRoot(int i)  { return (TreeNode)sideBar.roots.get(i); }

    final BJciApplianceSideBar sideBar  =  BJciApplianceSideBar.this;
  }
  
  
  /////////////////////////////////////////////////////////////////////////////
  // Node
  /////////////////////////////////////////////////////////////////////////////

  
  public class Node extends TreeNode
  {    
    public Node(TreeModel model, Node parent, BINavNode nv)
    {
      super(model, parent);
      this.navNode  = nv;
      // The ord is captured once and is the key preserve uses to match nodes across reloads.
      this.ord   = nv.getNavOrd();
      this.icon  = BImage.make(nv.getNavIcon()); 
    }

                                         
    public String getText()
    {
      return navNode.getNavDisplayName(null);
    }

    public BImage getIcon()
    {
      return icon;
    }
    
    public boolean hasChildren()
    {                       
      // Answers from the nav node without loading children; getChildCount and getChild trigger
      // load.
      return navNode.hasNavChildren();
    }

    public int getChildCount()
    {
      return load().length;
    }

    public TreeNode getChild(int index)
    {
      return load()[index];
    }
    
    public BMenu getMenu()
    {
      // first, get the default menu from the nav node
      BMenu m;
      BObject o = (BObject)navNode;
      // The default menu comes from the nav node's menu agent. When there is none, an empty menu
      // is used.
      BNavMenuAgent mi = BNavMenuAgent.makeFor(o);
      m = mi.makeMenu(getTree(), o);
      if (m != null)
      {
        BMenuItem[] mitems = m.getMenuItems();
      }
      else
        m = new BMenu();
    
      // next, add the items we deem necessary
      m.add("refreshTree",   sideBar.new RefreshTreeCommand(getTree(),     lex.getText("refreshTree.label"), refreshIcon, lex.getText("refreshTree.description")));
      // Every node's menu gets the refresh and help commands, including session roots through
      // super.getMenu.
      m.add("userHelp",   sideBar.new HelpCommand(sideBar.getWbShell()) );
     
      return m;
    }        
   
    /**
     * Compute children on demand.
     */
    final Node[] load()
    {        
      // A null kids means not yet loaded. Once set, the array is reused until something resets it
      // to null.
      if (kids == null)
      {
        try
        {
          Node[] newKids = doLoad(navNode);
          if (oldKids != null)
          {
            // Runs preserve once per reload, then clears oldKids so later loads do not reapply
            // stale state.
            preserve(oldKids, newKids);
            oldKids = null;
          }
          kids = newKids;
        }
        catch(Exception e)
        {
          e.printStackTrace();
          // A failed load caches an empty array, so it is not retried until kids is cleared again.
          kids = new Node[0];
        }
      }
      return kids;
    }

    /**
     * Compute children on demand.
     */
    Node[] doLoad(BINavNode nv) throws Exception
    {        
        // Creates one child Node per nav child, with this node as parent.
        BINavNode[] navKids = nv.getNavChildren();
        Node[] nmdKids = new Node[navKids.length];
                
        for(int i=0; i<nmdKids.length; ++i)
          nmdKids[i] = sideBar.new Node(getModel(), this, navKids[i]);

        return nmdKids;
    }

    // Copy metadata from old nodes to new nodes.
    void preserve(Node[] oldNodes, Node[] newNodes)
    {
      // Each new node is matched to the first old node with an equal ord. With old [a expanded, b]
      // and new [b, a, c], the new a becomes expanded and c keeps the default.
      for(int i=0; i<newNodes.length; ++i)
      {
        Node newNode = (Node)newNodes[i];
        for (int n=0; n<oldNodes.length; ++n) 
        {
          Node oldNode = (Node)oldNodes[n];
          if ( newNode.ord.equals( oldNode.ord) )
          {            
            newNode.setExpanded(oldNode.isExpanded());            
            // Handing over the old node's children as oldKids makes preservation cascade when that
            // child loads in turn.
            newNode.oldKids  = oldNode.kids;
            break;
          }          
        }
      }
    }
    
    BOrd getHyperlink()
    {                     
       BOrd ord = navNode.getNavOrd();
       return(ord);
    }

    BISession getSession()
    {
       // Only SessionNode returns a session.
       return null;
    }     
    
    final BJciApplianceSideBar sideBar  =  BJciApplianceSideBar.this;
    BINavNode navNode;
    Node kids[];
    Node oldKids[];
    BOrd   ord;
    BImage  icon;

  }        
  
  static Class classForName(String typeName, boolean isArray)                    
  {
    try
    {
      // Exceptions are converted to NoClassDefFoundError, an unchecked Error, so a failure inside
      // the static initializer surfaces as one.
      Class ret = Class.forName(typeName);
      if (!isArray)
        ret = ret.getComponentType();
      return ret;
    }
    catch (ClassNotFoundException err)
    {
      String msg = err.getMessage();
      throw new NoClassDefFoundError(msg);
    }

  }


  /**
   * Supplies the menu labels, help file names and dialog titles used above.
   */
  static Lexicon lex = Lexicon.make(BJciApplianceSideBar.class);
  static BImage siteIcon    = BImage.make("module://icons/x16/site.png");
  static BImage hostIcon    = BImage.make("module://icons/x16/host.png");
  static BImage closeIcon   = BImage.make("module://icons/x16/close.png");
  static BImage saveIcon    = BImage.make("module://icons/x16/save.png");
  /**
   * The page the shell opens after Close or Disconnect.
   */
  static BOrd   home        = BOrd.make("local:|module://jciFxDriver/com/rennovio/jciFxDriver/ui/about.html");
  static BImage refreshIcon = BImage.make("module://icons/x16/refresh.png");
  static BImage helpIcon    = BImage.make("module://icons/x16/questionMark.png");  
  BUser usr ;
  BOrd nav;
  BTree tree;
  Model model;
  Array roots;
  /**
   * Shared between SessionNode.doLoad, which writes it, and HelpCommand, which reads it.
   */
  String        userHelpFile;
  
  static Class bUserClass;
}
