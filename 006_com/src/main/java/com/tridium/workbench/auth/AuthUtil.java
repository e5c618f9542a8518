/*
 * Drives workbench authentication prompts and stored credentials. Every challenge overload ends in
 * one method that shows a login dialog, pulls credentials from it, optionally stores or removes
 * them in the shared CredentialsList, and sets them on the AuthenticationRealm. The connect and
 * open methods show connection dialogs and then hyperlink a BNiagaraWbShell to the chosen ORD.
 * handleAuthResponse offers a failure to each registered BIAuthResponseHandler, and resolveSSO
 * borrows credentials from the freshest fox session that shares a single sign-on realm. The static
 * saveCredentials flag is written by challenge and open and returned by open and connect.
 */
package com.tridium.workbench.auth;

import com.tridium.fox.kerberos.KerberosConfig;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.util.ThrowableUtil;
import com.tridium.workbench.auth.kerb.KerberosInfo;
import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.NHyperlinkInfo;

import java.security.PrivilegedAction;

import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.security.AuthenticationException;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.kerberos.BKerberosCredentials;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.TextUtil;
import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;

/**
 * This is a collection of static utility methods to
 * support authentication and resulting UI gestures.
 *
 */
public class AuthUtil
{
	/**
	 * Separator in the hello message's "realms" string; extractSSO splits on it and trims each
	 * part.
	 */
	public static final char SSO_SEP = ';';

////////////////////////////////////////////////////////////////
// static state
////////////////////////////////////////////////////////////////

  public static boolean saveCredentials = false;
  /**
   * Set from the login pane after each accepted challenge; while true, username-and-password
   * credentials get a "kerberos:" prefix before they reach the realm.
   */
  public static boolean kerberosUser = false;

  static final BImage icon;
  /**
   * Written to by handleAuthResponse for skipped handlers and by saveCredentials() when the list
   * cannot be written.
   */
  static final Log log;


////////////////////////////////////////////////////////////////
// AuthenticationException Support
////////////////////////////////////////////////////////////////

  static
  {
  	BGeneralOptions gopt = BGeneralOptions.make();
  	boolean allowCaching = gopt.getAllowUserCredentialCaching();

  	// Whatever the caching option says, saveCredentials ends this block false; challenge reads the
  	// option again on every prompt.
  	if (!allowCaching)
  		saveCredentials = false;

  	// each time the workbench is launched, just set to false until otherwise specified by user
  	saveCredentials = false;

    kerberosUser = false;

    icon = BImage.make("module://icons/x32/keys.png");

    log = Log.getLog("workbench.auth");
  }

  /**
   * Prompt for authentication based on the
   * authentication failure exception
   */
  public static boolean challenge(BWidget owner, AuthenticationException ex)
  {
    return challenge(owner, ex, false);
  }

  /**
   * Prompt for authentication based on the
   * authentication failure exception
   */
  public static boolean challenge(BWidget owner, AuthenticationException ex, boolean showError)
  {
  	// A null exception means no dialog and a false result.
  	if(ex==null)
  		return false;

    AuthenticationRealm realm = ex.getAuthenticationRealm();

    FoxMessage data = null;
    // Only a fox-level cause carries the server's message data, which the Kerberos branch reads;
    // any other cause passes null data.
    Throwable cause = ex.getCause();
    if (cause instanceof FoxAuthenticationException)
      data = ((FoxAuthenticationException)cause).data;

    return challenge(owner, realm, showError, data);
  }

  /**
   * Prompt for authentication based on the
   * authentication realm
   */
  public static boolean challenge(BWidget owner, AuthenticationRealm realm)
  {
    return challenge(owner, realm, false, null);
  }

  /**
   * Prompt for authentication based on the
   * authentication realm
   */
  public static boolean challenge(BWidget owner, AuthenticationRealm realm, boolean showError)
  {
    return challenge(owner, realm, showError, null);
  }

  /**
   * Prompt for authentication based on the
   * authentication realm
   */
  public static boolean challenge(BWidget owner, AuthenticationRealm realm, boolean showError, FoxMessage data)
  {
    BICredentials credentials = AuthUtil.getCredentials(realm);

    // open pane to prompt user for credentials
    UiLexicon lex = UiLexicon.bajaui();
    String lexTitle = lex.getText("auth.title");

    BGeneralOptions gopt = BGeneralOptions.make();
  	boolean allowCaching = gopt.getAllowUserCredentialCaching();

  	// With caching disabled the flag is forced false; otherwise it is true only when
  	// CredentialsList already holds an entry under this realm's name.
  	if (!allowCaching)
  		saveCredentials = false;
  	else
  		saveCredentials = hasSavedCredentials(realm);

    BKerberosCredentials kCreds = null;
    KerberosInfo kInfo = new KerberosInfo();

    // For any scheme whose name contains "kerberos", the server's "ldap" submessage supplies the
    // Kerberos realm, and a current ticket is attached to kInfo only if its realm matches exactly
    // and it has not expired. Any exception here, including one from null data, is swallowed and
    // the dialog still opens with kInfo as far as it got.
    if (realm.getAuthenticationScheme().contains("kerberos"))
    {
      try
      {
        FoxMessage ldapData = data.getMessage("ldap");
		    String kRealm = ldapData.getString("kerberosRealm");
		    kInfo.setRealm(kRealm);

  	  	if (realm instanceof BFoxSession)
  	  		kInfo.setStationName(((BFoxSession)realm).getStationName());

		    kCreds = AuthUtil.getCurrentKerberosCredentials();
		    if (kCreds != null && kRealm.equals(kCreds.getRealm()) && !kCreds.isExpired())
		    {
		      kInfo.setCreds(kCreds);
		    }
      }
      catch (Exception e)
      {

      }
    }

    BWbLoginPane loginPane = new BWbLoginPane(realm, showError, kInfo);
    int result = BDialog.open(owner, lexTitle, loginPane, BDialog.OK_CANCEL);

    // cancelled
    if (result == BDialog.CANCEL)
    {
    	loginPane.getCredInputPane().cleanCredentials();
    	return false;
    }

  	try
  	{
  		// If extraction throws, the root cause's stack trace is printed, an error dialog shows the
  		// message, and false is returned without touching the realm.
  		credentials = loginPane.getCredInputPane().extractCredentials();
  	}
  	catch(Exception e)
  	{
      Throwable cause = ThrowableUtil.getCause(e);
      if (cause != null)
        cause.printStackTrace();

  		BDialog.error(owner, UiLexicon.bajaui().getText("dialog.error"), e.getMessage(), e);
  		return false;
  	}

    // Save is checked before delete, so it wins if both are requested; with neither, the stored
    // list is untouched. Kerberos credentials are skipped by saveCredentials(String,
    // BICredentials).
    if (loginPane.getCredInputPane().shouldSaveCredentials())
    {
    	saveCredentials = true;
  		AuthUtil.saveCredentials(realm.getAuthenticationRealmName(), credentials);
    }
    else if (loginPane.getCredInputPane().shouldDeleteCredentials())
    {
    	saveCredentials = false;
    	AuthUtil.removeCredentials(realm.getAuthenticationRealmName());
    }

    kerberosUser = loginPane.getCredInputPane().getKerbUserState();
    // Example: with Kerberos chosen and user "bob", the realm gets "kerberos:bob" with the same
    // password; other credential types are passed through unchanged.
    if (kerberosUser && (credentials instanceof BUsernameAndPassword))
    {
      BUsernameAndPassword creds = (BUsernameAndPassword) credentials;
      credentials = new BUsernameAndPassword("kerberos:" + creds.getUsername(), creds.getPassword());
    }
    // The realm now holds the new credentials, and true reports that they were set.
    realm.setCredentials(credentials);

    return true;
  }

  /**
   * Get the current user's kerberos credentials.
   */
  public static BKerberosCredentials getCurrentKerberosCredentials()
  {
    BKerberosCredentials credentials = null;
    // Logs in through JAAS with this class's name as the configuration entry, then runs
    // ExtractGSSCredentialAction as the logged-in Subject so GSSManager can draw on that Subject's
    // Kerberos credentials.
    Configuration kerberosConfig = new KerberosConfig(true, true);
    LoginContext lc = null;

    // A LoginException gives null; logout runs whenever a context was built, and a failed logout
    // is ignored.
    try
    {
      lc = new LoginContext("com.tridium.workbench.auth.AuthUtil", null, null, kerberosConfig);
      lc.login();
      GSSCredential gssCred = (GSSCredential)Subject.doAs(lc.getSubject(), new ExtractGSSCredentialAction());
      if (gssCred != null)
      {
        credentials = new BKerberosCredentials(gssCred);
      }
    }
    catch (LoginException e)
    {
      // login failed, gracefully exit by returning null
    }
    finally
    {
      // lc is null when the LoginContext could not be made
      try { if (lc != null) lc.logout(); }
      catch (LoginException e) { }
    }

    return credentials;
  }

  /**
   * Action to obtain Kerberos GSSCredential
   */
  static class ExtractGSSCredentialAction implements PrivilegedAction
  {
    /**
     * Requests an initiate-only credential for the default name and mechanism; a GSSException
     * yields null, which the caller treats as having no Kerberos credentials.
     */
    public Object run()
    {
      try
      {
        GSSManager manager = GSSManager.getInstance();
        return manager.createCredential(GSSCredential.INITIATE_ONLY);
      }
      catch (GSSException e)
      {

      }

      // mask errors, be graceful by returning a null credential
      return null;
    }
  } // ExtractGSSCredentialAction

////////////////////////////////////////////////////////////////
// Connect
////////////////////////////////////////////////////////////////

  /**
   * Connect using the BCnxHandler chosen in the connect dialog.
   */
  public static boolean connect(BWidget owner, BCnxHandler[] handlers)
  {
    // Any result other than OK clears the pane's handlers and returns false.
    BCnxConfigPane pane = new BCnxConfigPane(handlers);
    int result = BDialog.open(owner, UiLexicon.bajaui().get("auth.connect", "Connect"), pane, BDialog.OK_CANCEL);
    if (result != BDialog.OK)
    {
    	pane.clearCnxHandlers();
    	return false;
    }

    BOrd hyperlinkOrd = null;
    try
    {
      // Records whether the chosen handler is secure as the default SSL connection type, saves the
      // connection and normalizes its hyperlink; failure in any step prints the cause, shows an
      // error and returns false.
      BCnxHandler handler = pane.saveCnxHandler();
    	BGeneralOptions.make().setIsDefaultConnectionTypeSsl(handler.isSecure());

      handler.saveCnx();
      hyperlinkOrd = handler.toHyperlink().normalize();

      pane.clearCnxHandlers();
    }
    catch(Exception e)
    {
      Throwable cause = ThrowableUtil.getCause(e);
      if (cause != null)
        cause.printStackTrace();

      BDialog.error(owner, UiLexicon.bajaui().getText("dialog.error"), e.getMessage(), e);
      return false;
    }

    // The hyperlink carries new empty username-and-password credentials, and navigation happens
    // only when the owner's shell is a BNiagaraWbShell.
    BICredentials credentials = new BUsernameAndPassword();

    BWidgetShell shell = owner.getShell();

    if (shell instanceof BNiagaraWbShell)
    {
      BNiagaraWbShell wbShell = (BNiagaraWbShell)shell;
      wbShell.hyperlink(new NHyperlinkInfo(hyperlinkOrd, BHyperlinkMode.replace, true, credentials));
    }

    // Returns the shared flag as last set by challenge or open; connect never changes it.
    return saveCredentials;
  }

////////////////////////////////////////////////////////////////
// Auth Response Handler
////////////////////////////////////////////////////////////////

  public static boolean handleAuthResponse(AuthenticationException re, BWidgetShell shell, BICredentials credentials)
  {

    // Each concrete type registered under BIAuthResponseHandler is instantiated and tried in
    // registry order; the first that both accepts and processes the failure ends the search with
    // true. An AbstractMethodError is logged and that handler skipped, other exceptions propagate,
    // and false means no handler took the failure.
    TypeInfo[] responseHandlers = Sys.getRegistry().getTypes(BIAuthResponseHandler.TYPE.getTypeInfo());

    for (int i = 0; i < responseHandlers.length; i++)
    {
      TypeInfo typeInfo = responseHandlers[i];
      if (!typeInfo.isInterface() && !typeInfo.isAbstract()) {
        BIAuthResponseHandler authHandler = (BIAuthResponseHandler) typeInfo.getInstance();

        try
        {
          if (authHandler.canAccept(re, credentials) && authHandler.processResponse(re, shell, credentials))
          {
            return true;
          }
        }
        catch (java.lang.AbstractMethodError ame)
        {
          // a handler built against an older version of the interface
          log.message("Skipping unsupported BIAuthResponseHandler: ", ame);
        }


      }
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// Open
////////////////////////////////////////////////////////////////

  /**
   * Open to an OpenHandler.
   */
  public static boolean open(BWidget owner, OpenHandler handler)
  {
    // open pane which is based on OpenHandler
    BOpenPane pane = handler.makeOpenPane();
    // The handler's title heads the dialog; anything but OK returns false with nothing saved.
    int result = BDialog.open(owner, handler.title, pane, BDialog.OK_CANCEL);
    if (result != BDialog.OK) return false;

    // save credentials and host address history
    BICredentials credentials = null;
    String realm = null;
    BOrd hyperlinkOrd = null;
    try
    {
      // Credentials, address and host history are saved before the realm string and ORD are built;
      // if a later step throws, the error is shown and false returned, but earlier saves remain.
      credentials = (BICredentials)pane.credentialsEditor.saveValue();
      pane.saveAddress();
      pane.host.saveHistory();
      realm = handler.toAuthenticationRealm();
      hyperlinkOrd = handler.toHyperlink().normalize();
    }
    catch(Exception e)
    {
      Throwable cause = ThrowableUtil.getCause(e);
      if (cause != null)
        cause.printStackTrace();

      BDialog.error(owner, UiLexicon.bajaui().getText("dialog.error"), e.getMessage(), e);
      return false;
    }

    // The checkbox sets the shared flag and decides whether this realm's stored entry is written
    // or removed; removal also rewrites the list.
    saveCredentials = pane.saveCredentials.isSelected();
    if (realm != null)
    {
    	if (saveCredentials)
    	{
    		AuthUtil.saveCredentials(realm, credentials);
    	}
    	else
    	{
    		AuthUtil.removeCredentials(realm);
    	}
  	}

    BWidgetShell shell = owner.getShell();
    if (shell instanceof BNiagaraWbShell)
    {
      BNiagaraWbShell wbShell = (BNiagaraWbShell)shell;
      // Replaces the current view with the new ORD using the entered credentials; syncTree runs
      // only when the shell then has an active ORD target.
      wbShell.hyperlink(new NHyperlinkInfo(hyperlinkOrd, BHyperlinkMode.replace, true, credentials));
            
      // if there is no ord target, then just exit w/o erroring
      if (wbShell.getActiveOrdTarget() != null)
    	wbShell.syncTree();
    }

    return saveCredentials;
  }

  /**
   * Its public fields describe the target for open; addressToOrd turns them into both the
   * hyperlink ORD and the realm name that keys stored credentials.
   */
  public static class OpenHandler
  {
    public OpenHandler(String title, String description, BHost host, String sessionScheme, int defaultPort, BICredentials credentials)
    {
    	this(title, description, host, sessionScheme, defaultPort, credentials, null);
    }
    
    /**
     * Constructor.  One optional parameter tunnelAuthorities can be passed if tunnel is desired.
     */
    public OpenHandler(String title, String description, BHost host, String sessionScheme, int defaultPort,
    		BICredentials credentials, String[] tunnelAuthorities)
    {
      this.title = title;
      this.description = description;
      if (host != null) this.hostOrd = host.getAbsoluteOrd();
      this.sessionScheme = sessionScheme;
      this.defaultPort = defaultPort;
      // port starts equal to defaultPort, so addressToOrd leaves it out until port is changed.
      this.port = defaultPort;
      this.credentials = credentials;
      this.tunnelAuthorities = tunnelAuthorities;
    }

    public BOpenPane makeOpenPane()
    {
      return new BOpenPane(this);
    }

    public BOrd toHyperlink()
    {
      return BOrd.make(addressToOrd());
    }

    public String toAuthenticationRealm()
    {
      return addressToOrd();
    }

    protected String addressToOrd()
    {
      // Example: hostOrd "ip:hostA", scheme "fox", defaultPort 100, port 200, tunnels {"a","b"}
      // gives "ip:hostA|fox:200/a/b"; with port 100 and no tunnels it gives "ip:hostA|fox:".
      String ord = hostOrd.toString() + "|" +  sessionScheme + ":";
      if (port != defaultPort) ord += port;
      if (tunnelAuthorities != null)
    	  ord = ord + '/' + TextUtil.join(tunnelAuthorities, '/');
      return ord;
    }

    public String title;
    public String description;
    public BICredentials credentials;
    public BOrd hostOrd;
    public String sessionScheme;
    public int port;
    public int defaultPort;
    public String[] tunnelAuthorities = null;
  }
  
////////////////////////////////////////////////////////////////
// Credentials
////////////////////////////////////////////////////////////////
  
  /**
   * Check whether the CredentialsList has credentials for realm.
   */
  public static boolean hasSavedCredentials(AuthenticationRealm realm)
  {
    // Keyed by the realm's name; any stored entry, of whatever credential type, counts.
    String name = realm.getAuthenticationRealmName();
    BICredentials credentials = CredentialsList.INSTANCE.lookup(name);
    return (credentials != null);
  }
  
  /**
   * Get current credentials in CredentialsList for realm.
   */
  public static BICredentials getCredentials(AuthenticationRealm realm)
  {
    // Prefers a new copy of the realm's own credentials, then the entry stored under the realm's
    // name, and failing both the realm's freshly made credentials.
    BICredentials c = realm.getCredentials();
    if (c == null)
    {
      String name = realm.getAuthenticationRealmName();
      c = CredentialsList.INSTANCE.lookup(name);
      if (c == null) c = realm.makeCredentials();
    }
    else
    {
      c = (BICredentials)((BValue)c).newCopy();
    }
    return c;
  }

  public static void saveCredentials(String realm, BICredentials credentials)
  {
  	// Kerberos credentials are never put in the list; every other put is written out at once.
  	if (credentials instanceof BKerberosCredentials)
  		return;

    CredentialsList.INSTANCE.put(realm, credentials);
    saveCredentials();
  }

  public static void removeCredentials(String realm)
  {
    // The list is written even when the realm had no entry.
    CredentialsList.INSTANCE.remove(realm);
    saveCredentials();
  }

////////////////////////////////////////////////////////////////
// Credentials Manager
////////////////////////////////////////////////////////////////

  public static void manageCredentials(BWidget owner, String title)
  {
    // The manager edits a copy; only OK copies it back into the shared list and writes it, so
    // cancel discards every edit.
    CredentialsList copy = new CredentialsList(CredentialsList.INSTANCE);
    int result = BDialog.open(owner, title, new BCredentialsManager(owner, copy), BDialog.OK_CANCEL);
    if (result == BDialog.OK)
    {
      CredentialsList.INSTANCE.copyFrom(copy);
      saveCredentials();
    }
  }

  public static void saveCredentials()
  {
    try
    {
      // A failed write is logged and not thrown, so callers cannot tell whether it succeeded.
      CredentialsList.INSTANCE.save();
    }
    catch(Exception e)
    {
      log.error("Cannot save credentials list", e);
    }
  }

////////////////////////////////////////////////////////////////
// Single sign on fun
////////////////////////////////////////////////////////////////

  /**
   * Search through the open fox sessions for single sign on handling.
   */
  public static boolean resolveSSO(AuthenticationException e)
  {
    // if anything goes wrong return FALSE so that processing
    // is DEFERRED to the outside world

    if (! (e.getCause() instanceof FoxAuthenticationException))
      return false;
    // The failing session's remote hello names the SSO realms its server belongs to; with none,
    // resolution fails.
    FoxAuthenticationException cause = (FoxAuthenticationException)e.getCause();

    BFoxSession[] bFoxSessions = BFoxSession.list();
    BFoxSession ssoSession = null;
    String[] remoteSSORealms = extractSSO(cause.session.getRemoteHello());
    if (remoteSSORealms.length == 0)
      return false;

    // looping through all fox sessions and compare the realms set to this
    //  realms set.  When I find a hit set ssoSession to that and loop
    //  to make sure that it is the latest session, using getLastConnectTime
    //  to determine which of the sessions found was the freshest.
    for (int i = 0; i < bFoxSessions.length; i++)
    {
      // Among sessions sharing any realm, the one with the latest connect time wins; because
      // isAfter is strict, a tie keeps the earlier session in list order.
      if (inSSORealm(bFoxSessions[i], remoteSSORealms)) {
        if ( ssoSession == null||
             bFoxSessions[i].getConnection().getLastConnectTime().isAfter(ssoSession.getConnection().getLastConnectTime()))
          ssoSession = bFoxSessions[i];
      }
    }

    if (ssoSession == null)
      return false;

    // The failing realm gets the chosen session's credentials, and true reports that credentials
    // were supplied.
    e.getAuthenticationRealm().setCredentials(ssoSession.getCredentials());
    return true;
  }

  /**
   * Determines if the passed in BFoxSession is in the remoteSSORealms realms.
   */
  private static boolean inSSORealm(BFoxSession bFoxSession, String[] remoteSSORealms)
  {
    // A session whose connection has no live fox session never matches.
    FoxSession session = bFoxSession.getConnection().session();

    if (session == null)
      return false;

    FoxMessage hello = session.getRemoteHello();


    String[] sessionSSORealms = extractSSO(hello);

    if (sessionSSORealms.length == 0)
      return false;

    for (int i = 0; i < sessionSSORealms.length; i++)
    {
      // Empty entries in this session's list are skipped before comparison, so they never produce
      // a match.
      if (sessionSSORealms[i].length() == 0)
        continue;
      for (int j = 0; j < remoteSSORealms.length; j++)
      {
        if (sessionSSORealms[i].equals(remoteSSORealms[j]))
          return true;

      }
    }
    return false;
  }

  /**
   * Extracts the SSO 'realms' from a fox message.
   */
  private static String[] extractSSO(FoxMessage hello)
  {
    if (null == hello)
      return new String[0];

    String ssoString  = null;

    // Example: "realms" of "east; west" gives {"east", "west"}; a null hello or one without
    // "realms" gives an empty array.
    if ((ssoString = hello.getString("realms", null)) != null)
    {
      return TextUtil.splitAndTrim(ssoString, SSO_SEP);
    }
    else
    {
      return new String[0];
    }
  }
}
