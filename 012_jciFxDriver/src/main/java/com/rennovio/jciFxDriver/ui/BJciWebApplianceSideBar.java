/*
 * Workbench side bar that lists one tree root per Fox session found under the nav hosts. Each
 * root's children come from a per-user nav file read from that station, not from the station's own
 * nav children. While started, the side bar listens to nav events: host or session changes rebuild
 * the root list, and a change to a child whose name contains NavFile.nav makes the matching
 * session root reload. Roots live in the shared roots array, which Model reads; each Node loads
 * its children lazily, caches them, and carries expansion state across reloads. The Controller
 * builds popup menus and handles double clicks, and two commands either write a timestamped
 * rebuild property or open a help file.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.fox.sys.BFoxSession;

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

public class BJciWebApplianceSideBar
  extends BWbSideBar implements NavListener {
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciWebApplianceSideBar.class);

  static Lexicon lex = Lexicon.make(BJciWebApplianceSideBar.class);
  static BImage siteIcon = BImage.make("module://icons/x16/site.png");
  static BImage hostIcon = BImage.make("module://icons/x16/host.png");
  static BImage closeIcon = BImage.make("module://icons/x16/close.png");
  static BImage saveIcon = BImage.make("module://icons/x16/save.png");
  static BOrd home = BOrd.make("local:|module://jciFxDriver/com/rennovio/jciFxDriver/ui/about.html");

  static BImage refreshIcon = BImage.make("module://icons/x16/refresh.png");
  static BImage helpIcon = BImage.make("module://icons/x16/questionMark.png");

  BUser usr;
  BOrd nav;
  BTree tree;
  /**
   * Model reads roots on every call, so updateRoots only has to replace the array and call
   * updateTree.
   */
  Model model;
  Array roots = new Array();
  /**
   * Set by each SessionNode load from the user's mix-in; empty means HelpCommand uses the
   * lexicon's default help file name.
   */
  String userHelpFile = "";

  public BJciWebApplianceSideBar() {
    setPreferredSize(120.0, 0.0);
    model = new Model();
    tree = new BTree(model);
    tree.setController(new Controller());
    setContent(new BTreePane(tree));
    // Runs after model and tree exist because it calls model.updateTree; sessions already present
    // show before any nav event arrives.
    updateRoots();
  }
        
  /**
   * Listener registration follows the started/stopped lifecycle, so a stopped side bar receives no
   * nav events.
   */
  public void started() {
    BNavRoot.INSTANCE.addNavListener(this);
  }

  public void stopped() {
    BNavRoot.INSTANCE.removeNavListener(this);
  }
        
  /**
   * Synchronized on the side bar, so concurrent nav events do not interleave their rebuilds of
   * roots.
   */
  public synchronized void navEvent(NavEvent e) {
    //if new host/session, then reload model
    //if nav file changes, then reload any attached session
    BINavNode parent = e.getParent();
    if ((parent instanceof BHost)||(parent instanceof BISession)) { 
      updateRoots();
    }
    
    // The name is matched anywhere, so any child whose name contains NavFile.nav (for example
    // TenantNavFile.nav) triggers a reload.
    if (e.getOldChildName() != null) {
      StringBuffer sb = new StringBuffer(e.getOldChildName());
      if (TextUtil.indexOf(sb, "NavFile.nav") >= 0) {
        String parentOrd = e.getParentOrd().toString();
        // The string lookup returns the first root whose session nav ord is a prefix of the
        // event's parent ord, so a file event deep under a station resolves to that station's
        // root.
        SessionNode node = findRoot(parentOrd);
        if (null != node) node.reloadNavFile();
      }
    }
  }
        
  public void updateRoots() {
    // search nav for any roots
    Array array = new Array();
    BHost[] allHosts = BHost.getAllHosts(); 
    for(int i=0; i<allHosts.length; i++) {
      StringBuffer sb = new StringBuffer();
      sb = sb.append(allHosts[i].getHostname()).
        append(", nav name = ").append(allHosts[i].getNavName()).
        append(", type = ").append(allHosts[i].getType());

      BISession[] allChildSessions = allHosts[i].getChildSessions();
      for(int j=0; j<allChildSessions.length; j++) {
        BISession session;
          
        session = allChildSessions[j];
        
        if (session.getType().getTypeName().equals("FoxSession")) {
          SessionNode root = findRoot(session);
          if (null == root) root = new SessionNode(model, session);
          array.add(root);
        }
      }
    }
    roots = array;
    model.updateTree();
  }
        
  /**
   * Matches by identity, not equals. It also clears the found node's kids without setting oldKids,
   * so the node reloads on next access and its children's expansion state is not carried over.
   */
  public SessionNode findRoot(BISession session) {
    for(int i=0; i<roots.size(); i++) {
      SessionNode node = (SessionNode)roots.get(i);
      if (node.session == session) {
        node.kids = null;
        return node;
      }
    }
    return null;
  }
  
  /**
   * Returns null when roots is empty or no session ord prefixes sOrd; when several match, the
   * first in roots wins.
   */
  public SessionNode findRoot(String sOrd) {
  for(int i=0; i<roots.size(); i++) {
    SessionNode node = (SessionNode)roots.get(i);
    String sNavOrd = node.session.getNavOrd().toString();
    if(sOrd.startsWith(sNavOrd)) return node;
  }
  return null;
}


/*
 * this routine provides the name of the nav file for the specified login'ed user, 
 * defaults to the TenantNavFile.nav
 * 
*/
public String getUserNavFile(String sUserName, BUserService bus) {
  // This default is returned when bus is null or no username matches.
  String sNavFile = "file:^TenantNavFile.nav";
  if (null != bus ) {
    BUser[] user = (BUser[])bus.getChildren(BUser.class);
    BUser usr = null;
    if (null != user) {
      for(int ii=0; ii<user.length; ii++) {
        // Usernames compare ignoring case, so Admin and admin find the same user; the first match
        // wins.
        if (sUserName.equalsIgnoreCase((user[ii]).getUsername())) {
          usr = user[ii];
          break;
        }
      }
      if (null != usr) {
        // loadSlots makes the user's properties available before the nav file slot is read.
        usr.loadSlots();
        BOrd oNav = usr.getNavFile();
        if(usr.getPermissions().isSuperUser()){}
        sNavFile = oNav.toString();
      }
    }
  }
  return sNavFile;
}
  
/**
 * Same lookup as getUserNavFile, but reads the help file from the user's BJciUserMixIn; stays
 * empty with no service, no matching user or no mix-in.
 */
public String getUserHelpFile(String sUserName, BUserService bus) {
  String sHelpFile = "";
  if (null != bus ) {
    BUser[] user = (BUser[])bus.getChildren(BUser.class);
    BUser usr = null;
    if (null != user) {
      for(int ii=0; ii<user.length; ii++) {
        if (sUserName.equalsIgnoreCase(user[ii].getUsername())) {
          usr = user[ii];
          break;
        }
      }
      if (null != usr) {
        usr.loadSlots();
        BJciUserMixIn mixin = (BJciUserMixIn)usr.getMixIn(BJciUserMixIn.TYPE);
        if (null != mixin) {
          mixin.loadSlots();
          sHelpFile = mixin.getHelpFile();
        }
      }
    }
  }
  return sHelpFile;
}

  
  public class Model extends TreeModel { 
    public int getRootCount() { return roots.size(); }
    public TreeNode getRoot(int index) { return (TreeNode)roots.get(index); }
  }
    
  /**
   * Wraps one nav node; ord is captured at construction and is the key preserve uses to match
   * nodes across reloads.
   */
  public class Node 
    extends TreeNode
  {
    protected BJciWebApplianceSideBar sideBar = BJciWebApplianceSideBar.this;
    BINavNode navNode;
    BOrd ord;
    BImage icon;
    Node[] kids;
    Node[] oldKids;
                
    public Node(TreeModel model, Node parent, BINavNode navNode)
    {
      super(model, parent);
                
      this.navNode = navNode;
      this.ord = navNode.getNavOrd();
      this.icon = BImage.make(navNode.getNavIcon());
    }
                
    public String getText() { return navNode.getNavDisplayName(null); }
    public BImage getIcon() { return icon; }
    public boolean hasChildren() { return navNode.hasNavChildren(); }
    /**
     * Count and access both go through load, so the first query loads the children and later ones
     * use the cache.
     */
    public int getChildCount() { return load().length; }
    public TreeNode getChild(int i) { return load()[i]; }
                
    /**
     * Starts from the workbench nav menu for the object, or an empty menu when none is made, then
     * appends the refresh and help commands.
     */
    public BMenu getMenu()
    {
      BObject obj = (BObject)navNode;
      BNavMenuAgent agent = BNavMenuAgent.makeFor(obj);
      BMenu menu = agent.makeMenu(getTree(), obj);
      if (null != menu) {
        BMenuItem[] mi = menu.getMenuItems();
      }
      else {
        menu = new BMenu();
      }

      menu.add("refreshTree", new RefreshTreeCommand(
          getTree(),
          lex.getText("refreshTree.label"),
          refreshIcon,
          lex.getText("refreshTree.description")));


      menu.add("userHelp", new HelpCommand(
          sideBar.getWbShell())
      );
      
      return menu;
    }                
    
    /**
     * A null kids means the cache is stale. When a reload saved oldKids, expansion state is copied
     * to the new children before they become the cache. Any exception caches an empty array, so
     * the node shows no children until kids is cleared again.
     */
    final Node[] load()
    {
      if (kids == null)
        try
        {
          Node[] x = doLoad(navNode);
          if (oldKids != null)
          {
            preserve(oldKids, x);
            oldKids = null;
          }
          kids = x;
        }
      catch(Exception e)
      {
        e.printStackTrace();
        kids = new Node[0];
      }
      return kids;
    }
                
    Node[] doLoad(BINavNode navParent) throws Exception
    {
      BINavNode[] child = navParent.getNavChildren();
      Node[] nodes = new Node[child.length];
      for(int i=0; i<nodes.length; ++i)
        nodes[i] = new Node(getModel(), this, child[i]);
      return nodes;
    }
                
    /**
     * Matches children by equal ord. A matched new child takes the old child's expanded flag and
     * inherits its cached kids as oldKids, so preservation cascades lazily as each level loads.
     * Example: old a (expanded) and b, new a and c: the new a is expanded, c keeps defaults.
     */
    void preserve(Node[] oldKids, Node[] newKids)
    {
      for(int i=0; i<newKids.length; ++i)
      {
        Node newKid = newKids[i];
        
        for(int j=0; j<oldKids.length; ++j)
        {
          Node oldKid = oldKids[j];
          if (newKid.ord.equals(oldKid.ord))
          {
            newKid.setExpanded(oldKid.isExpanded());
            newKid.oldKids = oldKid.kids;
            break;
          }
        }
      }
    }
                
    BOrd getHyperlink()
    {
      return navNode.getNavOrd();
    }

    /**
     * Plain nodes have no session; only SessionNode overrides this.
     */
    BISession getSession()
    {
      return null;
    }
  }
        
  /**
   * Root node for one Fox session; its children come from the decoded user nav file.
   */
  public class SessionNode 
    extends Node
  {
      
    protected BJciWebApplianceSideBar sideBar = BJciWebApplianceSideBar.this;
    BISession session;
    String sHostname;
    boolean bRemoteStation;
            
    public SessionNode(TreeModel model, BISession session)
    {
      super(model, null, session);
      this.session = session;
      sHostname = session.getHost().getHostname();
      // Any host name other than localhost, ignoring case, counts as remote. The flag chooses the
      // icon, display text, user service ord and double-click action.
      bRemoteStation = !sHostname.equalsIgnoreCase("localhost");
    }
                
    /**
     * For a remote station, the text from the first '(' onward is kept and prefixed by the host
     * name: hostA and 'Station (site1)' give 'hostA (site1)'. Without '(' the display name is
     * shown unchanged.
     */
    public String getText()
    {
      String navDispStation = session.getNavDisplayName(null);
      String text = navDispStation;
      if (bRemoteStation) {
        int iPos = navDispStation.indexOf("(");
        if (iPos >= 0) {
          text = sHostname+' '+navDispStation.substring(iPos);
        }
      }
      return text;
    }
                
    public BImage getIcon()
    {
      BImage icon;
      if (session.isConnected())
        icon = bRemoteStation ? hostIcon : siteIcon;
      else
        icon = bRemoteStation ? hostIcon.getDisabledImage() : siteIcon.getDisabledImage();
      return icon;
    }
    
    public boolean getRemoteStation() { return bRemoteStation; }
    public String getHostname() { return sHostname; }
    
    /**
     * Cached children move to oldKids before clearing, so the next load can copy expansion state
     * over through preserve.
     */
    void reloadNavFile() {
      oldKids = kids;
      kids = null;
      sideBar.model.updateTree();
    }
    
    /**
     * Runs on every load of this root. It takes the user name from the session's credentials,
     * fetches the station's UserService at a fixed slot path, picks the user's nav and help files,
     * then decodes the nav file and builds nodes from its root. A disconnected session yields no
     * children.
     */
    Node[] doLoad(BINavNode nav) throws Exception
    {
      //reload nav file each time here
      if(session.isConnected()) {
        BISession sesh = session;
        AuthenticationRealm realm = (AuthenticationRealm)sesh;      
        BIUserCredentials credential = (BIUserCredentials)realm.getCredentials();        
        String sUserName = credential.getUsername();
        BUserService bus = null;
 
        try {
          String sUserServiceOrd;
          // Remote stations are reached through an ip: ord with the host name, the local one
          // through local:.
          if(bRemoteStation) {
            sUserServiceOrd = "ip:"+sHostname+"|fox:|station:|slot:/fxApp|service:baja:UserService ";
          }
          else {
            sUserServiceOrd = "local:|fox:|station:|slot:/fxApp|service:baja:UserService ";
          }
          BOrd ordService = BOrd.make(sUserServiceOrd);        
          bus = (BUserService)ordService.get();
          bus.loadSlots();

        }
        catch(Exception e) {
          System.out.println("...SessionNode.doLoad, userservice ERROR ");
        }

        String sNavFile = sideBar.getUserNavFile(sUserName, bus);
        // Stored on the side bar, so the most recently loaded session decides which help file
        // HelpCommand opens.
        sideBar.userHelpFile = sideBar.getUserHelpFile(sUserName, bus);
        
        // The nav file ord is resolved with the session object as its base.
        BIFile navFile = (BIFile)BOrd.make(sNavFile).get((BObject)session);
        NavFileDecoder nfd = new NavFileDecoder(navFile);
        // The side bar's nav field is overwritten by each decode; super.doLoad wraps the decoded
        // root's nav children.
        nav = nfd.decodeDocument().getRootNode();
        return super.doLoad(nav);
      }
      else {
        return new Node[] {};
      }
    }

                 
    /**
     * Drops inherited items whose text contains Spy, Connect, Disconnect or Close, then collapses
     * separators left adjacent by the removals.
     */
    public BMenu getMenu()
    {
      BMenu menu = super.getMenu();
      BMenuItem[] mi = menu.getMenuItems();
      BMenuItem rem = null;

      for(int ii=0; ii<mi.length; ii++) {
        if(mi[ii].getText().indexOf("Spy") >= 0) menu.remove(mi[ii]);
        if(mi[ii].getText().indexOf("Connect") >= 0) menu.remove(mi[ii]);
        if(mi[ii].getText().indexOf("Disconnect") >= 0) menu.remove(mi[ii]);
        if(mi[ii].getText().indexOf("Close") >= 0) {
          rem = mi[ii];
          menu.remove(mi[ii]);
        }
      }
      menu.removeConsecutiveSeparators();
      return menu;
    }


    /**
     * A connected session links to the fxApp slot of its station rather than to the session
     * itself.
     */
    BOrd getHyperlink()
    {
      return BOrd.make(session.getNavOrd(), "station:|slot:/fxApp");
    }

    BISession getSession()
    {
      return session;
    }
        
  }
        
        
  class Controller 
    extends TreeController 
  {
    protected BJciWebApplianceSideBar sideBar = 
      BJciWebApplianceSideBar.this;

    public Controller()
    {
    }
                
    /**
     * A null subject gives no menu; otherwise the active node builds its own menu.
     */
    protected BMenu makePopup(TreeSubject subj)
    {
      BMenu menu = null;
      if (subj != null)
      {
        sideBar.getWbShell();
        Node node = (Node)(subj.getActiveNode());
        Node active = (Node)(subj.getActiveNode());
        menu = active.getMenu();
      }
      return menu;
    }
                
    /**
     * A disconnected SessionNode gets a local station started by station name, or a remote site
     * opened by host name. A thrown exception sets iResult to 0 and shows a local or remote
     * failure message with the exception text. Connected sessions and ordinary nodes are
     * hyperlinked into the shell.
     */
    public void nodeDoubleClicked(BMouseEvent e, TreeNode node)
    {
      Node current;
      int iResult = 1;
      String sMsg = "";
      BWbShell shell = sideBar.getWbShell();
      current = (Node)node;
      if (current instanceof SessionNode)
      {
        // Session roots are Fox sessions because updateRoots admits only type name FoxSession.
        BFoxSession session = ((BFoxSession)(current.getSession()));
        if (session.isConnected() == false) {
          SessionNode fNode = (SessionNode)current;
          String sStationName = session.getStationName();
          JciPlatformUtils jpu = new JciPlatformUtils(shell);
          try {
            if(fNode.getRemoteStation() == false) {
              jpu.startStation(sStationName);
            }
            else {
              jpu.openDialupOnline(fNode.getHostname());
              
            }
          }
          catch(Exception e2) {
            sMsg = e2.toString();
            e2.printStackTrace();
            iResult = 0;
          }

          if(iResult == 0) {
            if(fNode.getRemoteStation() == false) {
              BDialog.message(shell, 
                              lex.getText("startStation.startFailed"),
                              sMsg);
            }
            else {
              BDialog.message(shell, 
                              lex.getText("updateSite.openRemoteSiteFailed"),
                              sMsg);                
            }

          }
        }
        else {
          BOrd ord = current.getHyperlink();
          if ((shell == null) || (ord == null)) return; // abort if no ord
          shell.hyperlink(ord);  // link it into the shell
        }
      }
      else {
        BOrd ord = current.getHyperlink();
        if ((shell == null) || (ord == null)) return; // abort if no ord
        shell.hyperlink(ord);  // link it into the shell
      }
    }
  }
        
  class RefreshTreeCommand 
    extends Command 
  {
    protected BJciWebApplianceSideBar sideBar = 
      BJciWebApplianceSideBar.this;
                
    RefreshTreeCommand(BWidget parent, String label, BImage icon, String tooltip)
    {
      super(parent, label, icon, null, tooltip);
    }
                
                
    /**
     * Resolves JciApplianceApp under the shell's active ord and adds a rebuildNavFile string
     * property when missing. It then writes a value containing the current milliseconds, so each
     * invocation stores a different string. Failures are printed and no artifact is returned.
     */
    public CommandArtifact doInvoke()
    {
      try {
        BOrd oWbShell = sideBar.getWbShell().getActiveOrd();
        BOrd ord = BOrd.make(oWbShell, "service:jciFxDriver:JciApplianceApp");
        BJciApplianceApp app = (BJciApplianceApp) (Object)ord.get();
        Property prop;

        prop = app.getProperty("rebuildNavFile");
        if(prop == null) {
          app.add("rebuildNavFile", BString.make("rebuildNavFile"));
          app.loadSlots();
          prop = app.getProperty("rebuildNavFile");
        }

        if(prop != null) {
          app.setString(app.getProperty("rebuildNavFile"), "rebuildNavFile at "+System.currentTimeMillis());
        }

      }
      catch(Exception e) {
        System.out.println("RefreshTreeCommand.rebuildNavFile ERROR = " +e.getMessage());
        e.printStackTrace();
      }        
      
      return null;
    }
  }
        
  class HelpCommand 
    extends Command 
  {
    protected BJciWebApplianceSideBar sideBar = 
      BJciWebApplianceSideBar.this;
                
    HelpCommand(BWbShell shell)
    {
      super(shell, lex.getText("menuitem.help"), 
        helpIcon, null, null);
    }
                
                
    /**
     * The user's help file is used only when it names an existing file inside the help directory
     * under baja home; otherwise the lexicon default applies. The built path is resolved as a
     * file: ord to find its local file, then handed to cmd.exe /C; if resolving fails, the built
     * path is used as is.
     */
    public CommandArtifact doInvoke()
    {
      Process p;
      String sBajaHome =  Sys.getBajaHome().getPath();
      String sHelpDir = lex.get("menuitem.helpDirName");
      String sHelpFile = lex.get("menuitem.helpFileName");
      String sHelpInTab = lex.get("menuitem.helpWebFullName");
      String sURLFile = "";
      String sExecFile = "";
      
      if(sideBar.userHelpFile.length() > 0 &&
         isFileInHelpDir(sBajaHome, sHelpDir, sideBar.userHelpFile)) {
        sHelpFile = sideBar.userHelpFile;
      }
      
      // Build the help file path and map it to a local file when it resolves
      StringBuffer fullPath = new StringBuffer();
      fullPath.append(sBajaHome).append('/').append(sHelpDir).append('/').append(sHelpFile);
      sExecFile = fullPath.toString();
      // Backslashes from a Windows baja home become slashes so the file: ord parses;
      // C:\home/help/x.pdf becomes C:/home/help/x.pdf.
      sExecFile = TextUtil.replace(sExecFile, "\\", "/");

      try {
        sURLFile = "file:/"+sExecFile;
        
        BIFile webFile = (BIFile)BOrd.make(sURLFile).resolve().get();

        BLocalFileStore lstore = (BLocalFileStore)(Object)webFile.getStore();
        String sRemapFile = lstore.getLocalFile().toString();
        sExecFile = sRemapFile;
      }
      catch(Exception e) {
        System.out.println("...Helpfile Error, could not find: "+sURLFile);
        e.printStackTrace();
      }
      

      
      try {
        p = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/C", sExecFile });
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Both paths are canonicalized first, so '..' segments and links are resolved. The file must
     * be an existing regular file whose path starts with the directory plus a separator:
     * help/../help2/x resolves outside help and is rejected. I/O errors count as outside.
     */
    private boolean isFileInHelpDir(String sBajaHome, String sHelpDir, String sName)
    {
      try {
        File dir = new File(new File(sBajaHome), sHelpDir).getCanonicalFile();
        File file = new File(dir, sName).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(dir.getPath() + File.separator);
      }
      catch(IOException e) {
        return false;
      }
    }
  }
}
