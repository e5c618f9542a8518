/*
 * Runs the Workbench shell inside a browser applet, turning applet parameters and HTTP responses
 * from the document's server into a logged-on fox session and an open view. make reads the profile
 * and theme parameters, and the constructor stores the applet. appletStart fetches logon
 * properties (once per /tunnel/ hop), opens the fox session, logs on with the HTTP session id, or
 * with a credentials dialog if that fails, then opens the ord parameter and may start a keepalive
 * thread. appletStop shuts the shell, parks the side bar in the session's uiCache and stops the
 * thread. The static lastFoxSession lets a restarted applet in the same JVM reuse the previous
 * side bar.
 */
package com.tridium.workbench.shell;

import com.tridium.fox.session.Fox;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.FatalAuthenticationException;
import com.tridium.net.HttpUtil;
import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.PanelPeer;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.CustomThemeModuleManager;
import com.tridium.web.WebUtil;
import com.tridium.workbench.auth.BUsernameAndPasswordFE;
import com.tridium.workbench.job.JobMonitor;

import java.applet.Applet;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.util.Array;
import javax.baja.security.BHttpFoxCredentials;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.web.BAuthenticationType;
import javax.baja.web.BWebService;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.net.ssl.SSLHandshakeException;

/**
 * BNiagaraWbApplet is used to launch the Workbench applet user interface.
 */
public class BNiagaraWbApplet
  extends BNiagaraWbShell
{

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BNiagaraWbApplet.class);

  /**
   * @return the static type
   */
  @Override
  public Type getType()
  {
    return (TYPE);
  };

  /**
   * Factory for a BNiagaraWbApplet.
   */
  public static BNiagaraWbApplet make(final Applet applet)
  {
    // Reads the profile type from the "profile" parameter and installs a theme before the shell
    // exists, so the new shell is built with the chosen look. A bad type name is printed and
    // treated like a missing one, giving BDefaultWbWebProfile.
    Type profileType = null;

    try
    {
      String p = applet.getParameter("profile");
      if (p != null)
        profileType = Sys.getType(p);
    }
    catch (Exception e) { e.printStackTrace(); }
    if (profileType == null) profileType = BDefaultWbWebProfile.TYPE;

    {
      String selectedtheme = applet.getParameter("selectedWorkbenchTheme");
      BDynamicEnum selectedThemeEnum = null;
      if (selectedtheme != null)
      {
        // install the theme selected on the user profile
        try
        {
          // The parameter string is decoded through the default dynamic enum. Any decode or
          // install failure drops back to the built-in default theme rather than aborting applet
          // startup.
          selectedThemeEnum = (BDynamicEnum)BDynamicEnum.DEFAULT.decodeFromString(selectedtheme);
          CustomThemeModuleManager.installFromEnum(selectedThemeEnum);
        }
        catch (Exception e)
        {
          // fall back to the default theme
          e.printStackTrace();
          Theme.installDefaultTheme();
        }
      }
      else
      {
        // no theme selected on the user profile, install the default theme
        if (log.isTraceOn())
          log.trace("Applet parameter 'selectedWorkbenchTheme' not found (Workbench Theme not selected on user profile). Using default theme.");

        // With no parameter, the custom theme manager's default enum is installed, not
        // Theme.installDefaultTheme as in the failure path.
        BDynamicEnum defaultTheme = CustomThemeModuleManager.getDefaultThemeEnum();
        CustomThemeModuleManager.installFromEnum(defaultTheme);
      }
    }

    return new BNiagaraWbApplet(applet, profileType);
  }

  public BNiagaraWbApplet()
  {
    // Construction without an applet is rejected: this constructor always throws, so instances
    // come from make or the two-argument constructor.
    super(null);
    throw new IllegalStateException();
  }

  public BNiagaraWbApplet(final Applet applet, final Type profileType)
  {
    super(profileType);
    this.applet = applet;
    // appletReload defaults to true unless the "appletReloadOnHyperlink" parameter decodes to
    // false; hyperlink reads it to force a browser page load on every link.
    this.appletReload = getParameter("appletReloadOnHyperlink", true);
    
    WbMain.initApplet();
  }

  @Override
  public ShellPeer newShellPeer()
  {
    // The shell is hosted in an AWT panel peer because it lives inside the applet rather than a
    // top-level window.
    return new PanelPeer();
  }

  /**
   * Get the applet we are running under.
   */
  public Applet getApplet()
  {
    return applet;
  }

  /**
   * Turn an ord into an absolute URL that we
   * can pass to AppletContext.showDocument().
   */
  public URL ordToUrl(BOrd ord)
  {
    try
    {
      // check if already a URL
      String s = ord.toString();
      // Absolute http/https ords are returned as URLs directly; everything else is resolved
      // against the active ord before being encoded.
      if (s.startsWith("http://") || s.startsWith("https://")) return new URL(s);

      // normalize
      ord = BOrd.make(getActiveOrd(), ord).normalize();
      // The URL path is "/ord?" plus the encoded ord, prefixed by servletPath when that parameter
      // is set to something other than empty or "/". For example servletPath "/app" yields
      // "/app/ord?...", resolved against the document base.
      OrdTarget target = getActiveOrdTarget();
      URL base = applet.getDocumentBase();

      // use servletPath if one provided
      String servletPath = applet.getParameter("servletPath");
      URL url = servletPath == null || (servletPath.length() == 0) || servletPath.equals("/") ?
        new URL(base, WebUtil.toUri(target, "/ord?", ord, base)) :
        new URL(base, WebUtil.toUri(target, servletPath + "/ord?", ord, base));

      return url;
    }
    catch (Exception e)
    { throw new SyntaxException(""+ord, e); }
  }

  /**
   * Get an applet parameter and try to decode
   * it into the specified simple.  If unspecified,
   * fallback to default value.
   */
  public BSimple getParameter(String key, BSimple def)
  {
    // Falls back to def when there is no applet, no such parameter, or the string cannot be
    // decoded. The result is decoded by def itself, so it has def's type, which the boolean
    // overload relies on for its cast.
    if (applet == null) return def;

    String s = applet.getParameter(key);
    if (s == null) return def;

    try
    {
      return (BSimple)def.decodeFromString(s);
    }
    catch (IOException e)
    {
      return def;
    }
  }

  /**
   * Return applet parameter as boolean.
   */
  public boolean getParameter(String key, boolean def)
  {
    // A parameter value that BBoolean cannot decode yields the default, not false.
    return ((BBoolean)getParameter(key, BBoolean.make(def))).getBoolean();
  }

  /**
   * Should the applet always reload on a hyperlink.
   */
  boolean isAppletReloadOnHyperlink()
  {
    return appletReload;
  }

  /**
   * Browser forward navigation.
   */
  @Override
  void browserForward()
  {
    try
    {
      // Browser history is driven by handing a javascript: URL to the applet context, so the page,
      // not the shell, performs the navigation; failures are only printed.
      getApplet().getAppletContext().showDocument(new URL("javascript:history.go(1)"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Browser back navigation.
   */
  @Override
  void browserBack()
  {
    try
    {
      getApplet().getAppletContext().showDocument(new URL("javascript:history.go(-1)"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  @Override
  void doShowStatus(String msg)
  {
    // The message goes to both the shell pane's status area and the browser's status line.
    pane.showStatus(msg);
    applet.showStatus(msg);
  }

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  /**
   * For Web Workbench, if the new ord is not on the same
   * host, then we reload the applet.
   */
  public void hyperlink(final HyperlinkInfo hyperlinkInfo)
  {
    // reload if configured to always reload or if there is no
    // connected fox session
    boolean reload = appletReload || foxSession == null || !foxSession.isConnected();
    // Even when reload is not forced, the target ord is compared with the current session. Any
    // http or https scheme (both contain "http"), an ip host different from the session's host, or
    // a fox/foxs body different from the session's own fox body sends the link to the browser. For
    // example with session host "h1", an ord starting "ip:h2|fox:" reloads, while "ip:h1|fox:"
    // with a matching fox body stays inside the shell.
    if (!reload)
    {
      // check host name to see if we actually need to reload
      String hostname = foxSession.getHost().getHostname();

      // find the fox scheme body of the current session
      String foxSessionBody = null;
      // The session's own fox or foxs query body is found first so later fox queries can be
      // compared with it; it stays null if the session ord has none.
      OrdQuery[] queries = foxSession.getOrdInHost().normalize().parse();
      for (int i=0; i<queries.length; ++i)
      {
        if (queries[i].getScheme().equalsIgnoreCase("fox") || queries[i].getScheme().equalsIgnoreCase("foxs"))
        {
          foxSessionBody = queries[i].getBody();
          break;
        }
      }

      queries = hyperlinkInfo.getOrd().parse();
      for (int i=0; i<queries.length; ++i)
      {
        // http ords always reload
        if (queries[i].getScheme().indexOf("http") > -1)
        {
          reload = true;
          break;
        }
        else if (queries[i].getScheme().equalsIgnoreCase("ip") && !queries[i].getBody().equalsIgnoreCase(hostname))
        {
          reload = true;
          break;
        }
        else if ((queries[i].getScheme().equalsIgnoreCase("fox") || queries[i].getScheme().equalsIgnoreCase("foxs")) && !queries[i].getBody().equalsIgnoreCase(foxSessionBody))
        {
          reload = true;
          break;
        }
      }
    }

    // Reloading converts the ord to a page URL; new-shell and new-tab modes open in "_blank",
    // every other mode replaces the current page.
    if (reload)
    {
      URL url = ordToUrl(hyperlinkInfo.getOrd());
      String target;
      if (hyperlinkInfo.getMode() == BHyperlinkMode.newShell)
        target = "_blank";
      else if (hyperlinkInfo.getMode() == BHyperlinkMode.newTab)
        target = "_blank";
      else
        target = "_self";
      applet.getAppletContext().showDocument(url, target);
    }
    else
    {
      // Same host and same fox session: the ord is opened inside the existing shell without a page
      // load.
      super.hyperlink(hyperlinkInfo);
    }
  }

////////////////////////////////////////////////////////////////
// Logon
////////////////////////////////////////////////////////////////

  /**
   * Get the menu bar.
   */
  @Override
  public BWidget getMenuBar()
  {
    return pane.getMenuBar();
  }

  /**
   * Called when the applet is started.  This initializes
   * the workbench, logs on the specified fox session, and
   * initializes the window layout.
   */
  public void appletStart()
  {
    // Marks the application as applet-hosted before the shell is initialized.
    app().applet = true;
    initShell();

    Properties props = null;
    BHost host = null;
    int port = -1;
    boolean useFoxs = false;
    URL pingUrl = null;
    
    // download the facet keys from the server onto the client if
    // they are not already downloaded
    try
    {
      // Downloading facet keys is best-effort; any failure is swallowed so logon still proceeds.
      downloadFacetKeys();
    }
    catch (Exception ex)
    {
    }
    String[] tunnelAuthorities = null;
    try
    {
      URL docBase = applet.getDocumentBase();
      // "/wb/logon" is resolved from the document base, giving the fox port, whether to use foxs,
      // a fingerprint, the HTTP session id, username and option values consumed later by logon.
      URL url = new URL(docBase, "/wb/logon");
      InputStream in = url.openStream();
      props = new Properties();
      try
      {
        props.load(in);
      }
      finally
      {
        in.close();
      }
      String hostname = docBase.getHost();
      host = (BHost)BOrd.make("ip:" + hostname).get();
      try
      {
        // A missing or non-numeric foxPort leaves port at -1, which is then replaced by the
        // default port for the chosen protocol. When useFoxs is true the server's sha1FingerPrint
        // property is copied into a system property.
        try { port = Integer.parseInt(props.getProperty("foxPort")); } catch (NumberFormatException nfe) { }
        useFoxs = Boolean.valueOf(props.getProperty("useFoxs"));
        if (useFoxs)
          System.setProperty("sha1FingerPrint", props.getProperty("sha1FingerPrint"));
      }
      catch (Exception ex) { }
      int defaultPort = useFoxs ? 4911 : 1911;
      if (port == -1) port = defaultPort;
      // check for Ord Login with tunnel
      final Array<String> tunnelList = new Array<String>(String.class);
      String currentPrefix = "";
      String prefix = WebUtil.parseTunnelPrefix(docBase);
      // The keepalive URL is built from the full tunnel prefix before the loop below consumes
      // prefix.
      pingUrl = new URL(docBase, prefix + KEEPALIVE_URL);
      // Each "/tunnel/" segment is peeled off in turn, and the logon properties at that depth are
      // fetched to learn its fox port. Trace for prefix "/tunnel/a/tunnel/b": first pass gives
      // authority "a" and prefix "/tunnel/b", fetching "/tunnel/a/wb/logon"; second pass gives
      // "b", prefix null, fetching "/tunnel/a/tunnel/b/wb/logon". A port is appended to an
      // authority only when it differs from the outer defaultPort.
      while (prefix != null && prefix.startsWith("/tunnel/"))
      {
        prefix = prefix.substring("/tunnel/".length());
        int lastIndex = prefix.indexOf("/tunnel/");
        String tunnelAuthority = null;
        if (lastIndex < 0)
        {
          tunnelAuthority = prefix;
          prefix = null;
        }
        else
        {
          tunnelAuthority = prefix.substring(0, lastIndex);
          prefix = prefix.substring(lastIndex);
        }
        currentPrefix += "/tunnel/" + tunnelAuthority;
        url = new URL(docBase, currentPrefix + "/wb/logon");
        in = url.openStream();
        props = new Properties();
        try
        {
          props.load(in);
        }
        finally
        {
          in.close();
        }
        // Unlike the outer fetch, a missing or bad foxPort here throws and ends up in the logon
        // error below.
        int foxPort = Integer.parseInt(props.getProperty("foxPort"));
        tunnelAuthority = HttpUtil.parseHost(tunnelAuthority);
        if (foxPort != defaultPort)
          tunnelAuthority += ":" + foxPort;
        tunnelList.add(tunnelAuthority);
      }
      // The tunnel list is passed to the session only when at least one hop was found; otherwise a
      // direct session is made.
      if (!tunnelList.isEmpty())
        tunnelAuthorities = (String[])tunnelList.array();

      if (tunnelAuthorities == null)
        foxSession = BFoxSession.make(host, port, useFoxs);
      else
        foxSession = BFoxSession.make(null, host, port, useFoxs, tunnelAuthorities);
    }
    catch (Exception e)
    {
      error(tab(), BOrd.NULL, "Cannot logon using fox", e, true);
      return;
    }
    String user = applet.getParameter("user");
    // If the page names a user other than the one an already-connected session belongs to, that
    // session is closed and a fresh unconnected one is made so the logon below runs for the right
    // user.
    if (user != null && foxSession.isConnected())
    {
      BFoxClientConnection conn = foxSession.getConnection();
      if (conn != null)
      {
        String currentUser = conn.getUsername();
        if (!user.equals(currentUser))
        {
          System.out.println("NiagaraWbApplet.relogin: " + user + " != " + currentUser);
          logoff();
          if (tunnelAuthorities == null)
            foxSession = BFoxSession.make(host, port, useFoxs);
          else
            foxSession = BFoxSession.make(null, host, port, useFoxs, tunnelAuthorities);
        }
      }
    }
    // Logon uses the props of the deepest fetch, so through tunnels the credentials come from the
    // innermost station's response.
    if (!foxSession.isConnected())
    {
      try
      {
        logon(props);
      }
      catch (Exception e)
      {
        // logon failed, so redirect to logout
        try
        {
          String query = "";
          // Connection refusals and TLS handshake failures add a loginFailed reason to the logout
          // URL; other failures redirect to logout without a query. The whole page ("_top") is
          // replaced.
          if ((e instanceof ConnectException) || (e instanceof SSLHandshakeException))
          {
            final int logonFailedReasonSite = 6;
            query = "?loginFailed=" + logonFailedReasonSite;
          }
          URL docBase = applet.getDocumentBase();
          String prefix = WebUtil.parseTunnelPrefix(docBase);
          URL url = new URL(docBase, prefix + "/logout" + query);
          applet.getAppletContext().showDocument(url, "_top");
        }
        catch (Exception ex)
        {
          error(tab(), BOrd.NULL, "Cannot logon using fox", e, true);
        }
        return;
      }
    }

    // check for ord parameter
    String ordParam = applet.getParameter("ord");
    // Without an ord parameter there is nothing to show, so startup stops after logon and before
    // the side bar or job monitor are set up.
    if (ordParam == null)
    {
      error(tab(), BOrd.NULL, "Missing 'ord' parameter", null, true);
      return;
    }

    // load the side bar
    loadSideBar();

    // initialize the job monitor
    JobMonitor.get();

    // process the ord parameter
    BOrd ord = BOrd.make(foxSession.getNavOrd(), ordParam);
    // The ord parameter is resolved relative to the session's nav ord, so a relative value names a
    // location on the connected station.
    doHyperlink(new HyperlinkInfo(ord));

    // start Keepalive thread if cookie auth is used
    startKeepalive(pingUrl);
  }

  /**
   * Helper method that downloads (http) the facetkeys.properties file needed
   * to decode facets over the wbapplet.  Downloads the facetkeys property file
   * to a per host directory under the user's home directory unless it is
   * already there.
   */
  private void downloadFacetKeys()
          throws Exception
  {
    // The cache directory is keyed by a hash of the code base host and port, so each server gets
    // its own facetKeys.properties. An existing file is reused and never refreshed.
    String userHome = System.getProperty("user.home");
    File bajaHome = new File(userHome + File.separator + "niagara" + File.separator 
        + "wbapplet" + File.separator + calcHostNameKey(applet));
    File workbench = new File(bajaHome, "workbench");
    workbench.mkdirs();

    File dest = new File(workbench, "facetKeys.properties");
    if (dest.exists())
      return;
    URL base = applet.getDocumentBase();
    URL target = new URL(base, "/wb/facetkeys");
    // The response is copied in 4096-byte chunks until read returns -1.
    InputStream in = target.openStream();
    OutputStream out = null;
    boolean copied = false;
    try
    {
      out = new BufferedOutputStream(new FileOutputStream(dest));
      int len = 4096;
      byte[] buf = new byte[len];

      while (true)
      {
        int n = in.read(buf, 0, len);
        if (n < 0)
          break;
        out.write(buf, 0, n);
      }
      out.close();
      copied = true;

      System.out.println("Facet keys copied");
    }
    finally
    {
      // If the copy did not finish, the partial file is deleted so the exists check does not treat
      // it as cached on the next start.
      if (!copied)
      {
        if (out != null)
          try { out.close(); } catch (IOException e) { }
        dest.delete();
      }
      in.close();
    }
  }

  /**
   * Called when the applet is stopped.  This shuts down
   * the workbench, saves the side bar and stops the
   * keepalive thread.
   */
  public void appletStop()
  {
    // Saving the side bar after shutdown still finds it in pane.sideBar; stopping keepalive last
    // ends pinging for the stopped page.
    shutdownShell();
    saveSideBar();
    stopKeepalive();
  }

////////////////////////////////////////////////////////////////
// SideBar
////////////////////////////////////////////////////////////////

  /**
   * Holds information about last session.
   */
  class LastSideBarInfo
  {
    /**
     * Defaults match those used by loadSideBar when no previous info exists.
     */
    BSideBarPane lastSideBar = null;
    boolean lastSideBarVisible = true;
    double lastSideBarPosition = 30.0;
  }

  /**
   * Get LastSideBarInfo from foxSession.uiCache to restore side bar
   * from previous web workbench session.
   */
  LastSideBarInfo getLastSideBarInfo()
  {
    // Info comes from the previous applet's session, not the current one; saveSideBar records it
    // in that session's uiCache.
    if (lastFoxSession != null && lastFoxSession.uiCache instanceof LastSideBarInfo)
      return (LastSideBarInfo)lastFoxSession.uiCache;
    return null;
  }

  /**
   * Create a new side bar.
   */
  BSideBarPane makeSideBar()
  {
    // if the last session has a sidebar reuse instead of creating
    BSideBarPane sideBar = null;
    // A side bar parked by a previous applet instance is taken out of the cache, leaving null
    // there so it is not handed out twice.
    LastSideBarInfo info = getLastSideBarInfo();
    if (info != null)
    {
      sideBar = info.lastSideBar;
      info.lastSideBar = null;
    }

    // if there is a sidebar we don't need to initFromProfile
    if (sideBar != null)
      initSideBar = false;

    // otherwise create a new one
    else
    {
      // initSideBar tells loadSideBar whether the side bar still needs to be filled from the
      // profile.
      initSideBar = true;
      sideBar = new BSideBarPane();
    }

    return sideBar;
  }

  /**
   * Load the side bar.
   */
  void loadSideBar()
  {
    boolean lastSideBarVisible = true;
    double lastSideBarPosition = 30.0;

    LastSideBarInfo info = getLastSideBarInfo();
    if (info != null)
    {
      lastSideBarVisible = info.lastSideBarVisible;
      lastSideBarPosition = info.lastSideBarPosition;
    }

    // When the session differs from the one the side bar was saved with, its contents are stale:
    // any existing side bar is closed and marked for re-initialization from the profile.
    if (lastFoxSession != foxSession)
    {
      initSideBar = pane.sideBar != null;
      if (initSideBar) pane.sideBar.closeAll();
    }

    // A hidden side bar is not filled from the profile, but the show-side-bar command and split
    // position are restored either way.
    if (initSideBar && lastSideBarVisible)
      pane.sideBar.initFromProfile(getProfile());
    commands.showSideBar.setSelected(lastSideBarVisible);
    pane.setSplitPosition(lastSideBarPosition);
  }

  /**
   * Save the side bar.
   */
  void saveSideBar()
  {
    // record the fox session to be used re-entrantly
    // for when we restart the applet
    lastFoxSession = foxSession;
    // Runs on every stop; lastFoxSession is static, so it outlives this applet instance and lets
    // the next one find the cached side bar.
    BSideBarPane sideBar = pane.sideBar;

    // if side bar is null we never set it
    if (sideBar == null)
      return;

    // remove sidebar from the panel
    sideBar.getParent().set(sideBar.getPropertyInParent(), new BNullWidget());

    // Only a connected session caches the side bar; otherwise it is dropped and the next start
    // builds a new one.
    if (foxSession != null && foxSession.isConnected())
    {
      LastSideBarInfo info = getLastSideBarInfo();
      if (info == null) info = new LastSideBarInfo();
      info.lastSideBar = sideBar;
      info.lastSideBarVisible = commands.showSideBar.isSelected();
      info.lastSideBarPosition = pane.getSplitPosition();
      foxSession.uiCache = info;
    }
  }

////////////////////////////////////////////////////////////////
// Logon
////////////////////////////////////////////////////////////////

  /**
   * Logon to the fox session.
   */
  void logon(Properties props)
    throws Exception
  {
    // Boolean options only become true for the exact string "true".
    WbMain.licenseAdmin = get(props, "admin", false);

    BGeneralOptions opt = BGeneralOptions.make();
    // Flags are set on the auto-logoff options before their values are loaded from the logon
    // properties; the period defaults to 15L*60L*1000L = 900000 ms, fifteen minutes.
    opt.setFlags(BGeneralOptions.autoLogoffEnabled, 1);
    opt.setFlags(BGeneralOptions.autoLogoffPeriod, 1);
    opt.setAutoLogoffEnabled(get(props, "autoLogoffEnabled", true));
    opt.setAutoLogoffPeriod(get(props, "autoLogoffPeriod", 15L*60L*1000L));
    opt.initFromUserFacets(get(props, "userFacets", BFacets.DEFAULT));

    String sessionId = props.getProperty("httpSession");
    String username = props.getProperty("username");
    // The first attempt authenticates with the HTTP session id rather than a password, so a page
    // already logged on over HTTP gets a fox session without prompting.
    BICredentials cred = new BHttpFoxCredentials(username, sessionId);
    foxSession.setCredentials(cred);

    // identify this client to the station
    Fox.appName = "WbApplet";
    Fox.appVersion = Sys.getBajaModule().getVendorVersion() + "";
    foxSession.getConnection().setCheckBrandCompatibility(false);

    String httpSession = props.getProperty("httpSession");
    // The HTTP session id is also stored on the connection as an httpSession property, updated if
    // present and added otherwise.
    if (httpSession != null)
    {
      BString httpSessionVal = BString.make(httpSession);
      BFoxClientConnection conn = foxSession.getConnection();
      if (conn.get("httpSession") != null)
        conn.set("httpSession", httpSessionVal);
      else
        conn.add("httpSession", httpSessionVal, 7);
    }

    connect();
  }

  private void connect()
    throws Exception
  {
    // Retries until connect succeeds. I/O and fatal authentication errors end the loop at once;
    // any other failure clears the credentials and prompts, looping again only if the user
    // supplied new credentials. The username is read before each attempt so the prompt can show
    // who is logging on.
    while(true)
    {
      String username = null;
      BICredentials credentials = foxSession.getCredentials();
      if (credentials != null && credentials instanceof BIUserCredentials)
        username = ((BIUserCredentials)credentials).getUsername();

      try
      {
        foxSession.connect();
        return;
      }
      catch (java.io.IOException e)
      { throw e; }
      catch (FatalAuthenticationException e)
      { throw e; }
      catch (Exception e)
      {
        // clear the credentials
        foxSession.setCredentials(new BUsernameAndPassword());

        if (challenge(username))
          continue;

        throw e;
      }
    }
  }

  /**
   * Challenge for the user and password.
   */
  private boolean challenge(final String username)
  {
    // The failure text is shown in a login pane bound to the current session.
    Lexicon lex = Lexicon.make( "workbench" );
    lex.getText("wbapplet.login.failed");
    BNiagaraWbAppletLoginPane loginPane = new BNiagaraWbAppletLoginPane(foxSession, true,
            lex.getText("wbapplet.login.failed"));
    BWbFieldEditor editor = loginPane.getCredInputPane().getEditor();

    if (editor instanceof BUsernameAndPasswordFE)
    {
      BUsernameAndPasswordFE credEditor = (BUsernameAndPasswordFE) editor;

      // When a username is known it is pre-filled and made read-only, so only the password can be
      // entered.
      if (username != null)
      {
        credEditor.loadValue(new BUsernameAndPassword(username, BPassword.make("")));
        credEditor.setUsernameReadonly(true);
      }
    }

    int result = BDialog.open(this, "Enter credentials", loginPane, 3);

    // dialog cancelled
    if (result == 2)
    {
      // On cancel the pane's entered credentials are cleared and false is returned, which makes
      // connect rethrow the original failure.
      loginPane.getCredInputPane().cleanCredentials();
      return false;
    }

    BICredentials credentials;

    try
    {
      // Credentials that cannot be extracted are reported in an error dialog and treated like a
      // cancel.
      credentials = loginPane.getCredInputPane().extractCredentials();
    }
    catch (Exception e)
    {
      BDialog.error(this, UiLexicon.bajaui().getText("dialog.error"), e.getMessage(), e);
      return false;
    }

    // The new credentials are installed on the session for connect's next attempt.
    foxSession.setCredentials(credentials);

    return true;
  }

  void logoff()
  {
    // Close errors are ignored; the field is nulled so callers must create a new session
    // afterwards, as appletStart does.
    if (foxSession == null) return;
    try { foxSession.close(); } catch (Exception se) {}
    foxSession = null;
  }

  void autoLogoff()
  {
    try
    {
      // Auto logoff leaves the applet by loading the logout page under the same tunnel prefix in
      // the top frame.
      URL docBase = applet.getDocumentBase();
      String prefix = WebUtil.parseTunnelPrefix(docBase);
      URL url = new URL(docBase, prefix + "/logout");
      applet.getAppletContext().showDocument(url, "_top");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  static boolean get(Properties props, String key, boolean def)
  {
    // Any value other than "true", including "TRUE", yields false.
    String val = props.getProperty(key, null);
    if (val == null) return def;
    return val.equals("true");
  }

  static BRelTime get(Properties props, String key, long def)
    throws Exception
  {
    String val = props.getProperty(key, null);
    // The default is in milliseconds; a present value is parsed by BRelTime's string form and a
    // bad one throws.
    if (val == null) return BRelTime.make(def);
    return BRelTime.make(val);
  }

  static BFacets get(Properties props, String key, BFacets def)
    throws Exception
  {
    String val = props.getProperty(key, null);
    // A present value is parsed by BFacets and a bad one throws.
    if (val == null) return def;
    return BFacets.make(val);
  }

  private static final String calcHostNameKey(final Applet applet)
    throws NoSuchAlgorithmException
  {
    // Host and port are joined with no separator, e.g. host "h" and port 8080 give "h8080", or
    // "h-1" when the URL has no explicit port. The SHA-1 of those bytes is written out byte by
    // byte in hex to form a directory name.
    String host = applet.getCodeBase().getHost() + applet.getCodeBase().getPort();
    MessageDigest digest = MessageDigest.getInstance("SHA-1");
    byte[] sha1 = digest.digest(host.getBytes());

    StringBuffer hexString = new StringBuffer();
    for (int i=0; i<sha1.length; i++)
    {
      hexString.append(Integer.toHexString(0xFF & sha1[i]));
    }

    return hexString.toString();
  }

  /**
   * Get the auto logoff period from the general options.
   * If auto logoff is disabled, then we return largest possible value.
   *
   * @return milliseconds
   */
  private long getAutoLogoffPeriod()
  {
    BGeneralOptions opts = BGeneralOptions.make();
    // When auto logoff is disabled, Long.MAX_VALUE makes the keepalive thread's inactivity check
    // always pass, so it pings while the applet stays active.
    if (opts.getAutoLogoffEnabled())
    {
      BRelTime autoLogoffPeriod = opts.getAutoLogoffPeriod();
      return autoLogoffPeriod.getMillis();
    }
    else
      return Long.MAX_VALUE;
  }

  /**
   * Check for CookieDigest auth, which is what we need to
   * start the keepalive thread.
   */
  private boolean isCookieDigest()
  {
    try
    {
      // If the web service cannot be read, cookie digest is assumed, so keepalive still starts.
      BWebService ws = getWebService();
      return ws.getAuthenticationScheme() == BAuthenticationType.cookieDigest;
    }
    catch (Exception ignore)
    {
      return true; // default
    }
  }

  /**
   * Start the keepalive thread unless it is already running
   * or cookie digest auth is not used.
   */
  private void startKeepalive(URL pingUrl)
  {
    // A second start while a live thread exists does nothing; keepalive runs only under cookie
    // digest authentication.
    if (keepaliveThread != null && keepaliveThread.alive) return;
    if (!isCookieDigest()) return;

    try
    {
      long autoLogoffPeriod = getAutoLogoffPeriod();
      // The thread stops itself once user inactivity reaches the auto-logoff period, or when the
      // request fails.
      keepaliveThread = new KeepaliveThread(this, autoLogoffPeriod, pingUrl);
      keepaliveThread.start();
    }
    catch (Exception e)
    {
      log.error("Error starting keepalive. You may experience timeouts.", e);
    }
  }

  /**
   * Stop the keepalive thread if it is running.
   */
  private void stopKeepalive()
  {
    if (keepaliveThread != null)
    {
      // kill both clears the flag and interrupts the sleep, so the thread exits without sending
      // another ping.
      keepaliveThread.kill();
      keepaliveThread = null;
    }
  }

  static final class KeepaliveThread extends Thread
  {
    /**
     * alive is read by the outer class to decide whether a new thread is needed.
     */
    private boolean alive;
    /**
     * Updated by the inactivity listener with the latest idle time in milliseconds and compared
     * with inactivityTimeout every cycle.
     */
    long inactive;
    private long inactivityTimeout;
    private static final long PING_INTERVAL = 30000; // ping every 30 secs
    private URL url;
    private final BNiagaraWbApplet owner;

    KeepaliveThread(final BNiagaraWbApplet applet, long inactivityTimeout, URL url)
    {
      super("BWbNiagaraApplet#KeepaliveThread");
      this.owner = applet;
      this.alive = true;
      this.inactivityTimeout = inactivityTimeout;
      this.url = url;
    }

    private BNiagaraWidgetApplication getApp()
    {
      return (BNiagaraWidgetApplication)UiEnv.app;
    }

    public void kill()
    {
      alive = false;
      interrupt();
    }

    @Override
    public void run()
    {
      // The listener is registered for the thread's lifetime and removed in finally however the
      // loop ends.
      BNiagaraWidgetApplication.InactivityListener listener = new BNiagaraWidgetApplication.InactivityListener()
      {
        @Override
        public void onInactivity(long millisInactive)
        {
          inactive = millisInactive;
        }
      };

      getApp().addInactivityListener(listener);
      try
      {
        while (alive)
        {
          try
          {
            // An interrupt from kill only cuts the sleep short; the alive check after it decides
            // whether to ping.
            Thread.sleep(PING_INTERVAL);
          }
          catch (InterruptedException ignore)
          {}

          if (alive)
          {
            // Each 30-second cycle pings only while the user has been idle less than the timeout
            // and the applet is still active; otherwise the thread ends.
            if (inactive < inactivityTimeout)
            {
              if (!owner.getApplet().isActive())
                alive = false;
              else
                connect();
            }
            else
            {
              // inactivity timeout reached, stop pinging
              alive = false;
            }
          }
        }
      }
      catch (IOException ioe)
      {
        // keepalive connection error, stop pinging
        alive = false;
      }
      finally
      {
        getApp().removeInactivityListener(listener);
      }
    }

    /**
     * Ping the keepalive URL and read the whole response.
     */
    private void connect()
      throws IOException
    {
      InputStream in = null;
      try
      {
        // The whole response body is read and discarded before the stream is closed; only the
        // request reaching the server matters.
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        in = conn.getInputStream();
        while (in.read() != -1);
      }
      finally
      {
        if (in != null) in.close();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Static Access
////////////////////////////////////////////////////////////////

  /**
   * Get the WebService via ord space.
   */
  private BWebService getWebService()
  {
    BOrd ord = BOrd.make("service:web:WebService");
    // The web service is resolved through the current fox session and leased before use.
    BWebService webService = (BWebService)ord.get(foxSession);
    webService.lease();
    return webService;
  }

  /**
   * @return the currently active fox session.
   */
  public BFoxSession getFoxSession()
  {
    return foxSession;
  }

  /**
   * For debug only.
   */
  public void debug()
  {
    // Walks up to the root thread group so the dump covers every thread in the JVM.
    ThreadGroup g;
    for (g = Thread.currentThread().getThreadGroup();
         g.getParent() != null; g = g.getParent()) ;
    System.out.println("---- Threads ---");
    dumpThreads(g, "");
  }

  /**
   * For debug only.
   */
  static void dumpThreads(ThreadGroup g, String indent)
  {
    System.out.println(indent + g.getName() + " : " + g.getClass().getName());
    System.out.println(indent + "{");

    // Group and thread arrays are sized from active-count estimates, so unused slots stay null and
    // are skipped. "ERR>" marks an entry whose reported parent or group is not the group being
    // dumped.
    ThreadGroup[] subs = new ThreadGroup[g.activeGroupCount()];
    g.enumerate(subs, false);
    for (int i=0; i<subs.length; ++i)
    {
      ThreadGroup s = subs[i];
      if (s == null) continue;
      if (s.getParent() != g) System.out.print("ERR>");
      dumpThreads(subs[i], indent + "  ");
    }

    Thread[] threads = new Thread[g.activeCount()];
    g.enumerate(threads, false);
    for (int i=0; i<threads.length; ++i)
    {
      Thread t = threads[i];
      if (t == null) continue;
      if (t.getThreadGroup() != g) System.out.print("ERR>");
      System.out.println(indent + "  " + t.getName() + " [" + t.getPriority() + "]" + (t.isDaemon() ? " daemon" : "") + " : " + t.getClass().getName());
    }

    System.out.println(indent + "}");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Log log = Log.getLog("com.tridium.workbench.shell");

  /**
   * Set only by the two-argument constructor; may be null only where getParameter guards for it.
   */
  private Applet applet;
  /**
   * Written by makeSideBar and loadSideBar; true means the side bar still needs filling from the
   * profile.
   */
  private boolean initSideBar;
  private boolean appletReload = true;
  /**
   * Static, so it survives across applet instances in one JVM; compared with foxSession to decide
   * whether a cached side bar can be reused.
   */
  private static BFoxSession lastFoxSession = null;
  /**
   * Replaced on relogon and set to null by logoff.
   */
  private BFoxSession foxSession;
  /**
   * Null until startKeepalive succeeds and after stopKeepalive.
   */
  private KeepaliveThread keepaliveThread;
  /**
   * Appended to the tunnel prefix parsed from the document base to form the ping URL.
   */
  private static final String KEEPALIVE_URL = "/wb/keepalive";
}
