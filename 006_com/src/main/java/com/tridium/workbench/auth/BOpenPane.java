/*
 * Builds the connection dialog pane that collects an address, credentials and a
 * remember-credentials choice, and writes the parsed address back into the AuthUtil.OpenHandler it
 * was built with. Edits to the host, port or tunnel fields fire addressModified, which saves the
 * address into the handler and reloads cached credentials for the resulting realm. Scheme changes
 * fire hostSchemeModified, which shows or hides the tunnel fields and resets the default port.
 * saveAddress splits the host ord into host ord, port and tunnel authorities on the handler. The
 * handler and isFox are shared by every method, so buildContent must run before any action fires.
 */
package com.tridium.workbench.auth;

import com.tridium.fox.sys.BFoxScheme;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.ord.BFoxSessionOrdFE;
import com.tridium.workbench.ord.BHostOrdFE;
import com.tridium.workbench.shell.BGeneralOptions;

import java.lang.reflect.Method;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.BICredentials;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BOpenPane is the main UI for AuthUtil.
 */
public class BOpenPane extends BEdgePane
{
  /**
   * Fired by links from the host editor, port field and tunnel path field; the framework
   * dispatches the action to doAddressModified.
   */
  public void addressModified() { invoke(addressModified, null, null); }
  public static final Action addressModified = newAction(0, null);

  /**
   * Fired when the host editor's MRU or drop-down selection changes; the framework dispatches it
   * to doHostSchemeModified.
   */
  public void hostSchemeModified() { invoke(hostSchemeModified, null, null); }
  public static final Action hostSchemeModified = newAction(0, null);

  @Override
  public Type getType() { return TYPE; }
  /**
   * The Class is cached in typeClass; classForName turns a missing class into
   * NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BOpenPane.typeClass == null ? (BOpenPane.typeClass = BOpenPane.classForName("com.tridium.workbench.auth.BOpenPane")) : BOpenPane.typeClass);

  /**
   * Builds no widgets and leaves handler unset, so only the handler constructor yields a working
   * pane.
   */
  public BOpenPane()
  {
  }
  
  public BOpenPane(AuthUtil.OpenHandler handler)
  {
    // The handler must be set before buildContent, which reads its scheme, host ord, port, tunnel
    // authorities, credentials, title and description.
    this.handler = handler;
    buildContent();
  }

  protected void buildContent()
  {
    UiLexicon lex = UiLexicon.bajaui();
    BFont bold = Theme.widget().getBoldText();

    // left/top - create logo label
    BLabel logoLabel = new BLabel(logo);
    logoLabel.setValign(BValign.top);

    // Chosen once from the handler's scheme string; later methods branch on this flag rather than
    // on the host editor's current scheme, and a fox pane gets a fox session editor with no
    // separate port or tunnel fields.
    isFox = "fox".equals(handler.sessionScheme);

    // create host / port input
    host = (isFox) ? (BHostOrdFE)new BFoxSessionOrdFE(true) : new BHostOrdFE();    
    host.setAutoSaveHistory(false);
    
    // The wbMenu facet is passed as load context in both branches below so the host editor offers
    // its workbench menu.
    BFacets facets = BFacets.make("wbMenu",BString.make("true"));    
    BasicContext context = new BasicContext(facets);

    // A preset host is shown read-only; for fox it is rebuilt from handler.addressToOrd(),
    // otherwise handler.hostOrd is shown unchanged.
    if (handler.hostOrd != null)
    {
      BOrd ord = null;
      if (isFox)
        ord = BOrd.make(handler.addressToOrd());
      else ord = handler.hostOrd;
      host.loadValue(ord, context);
      host.setReadonly(true);
    }
    else 
    {
      // force the fe to take context menu
      host.loadValue(BOrd.NULL, context);
      host.doSetModified();
    }
    // A committed host edit reloads credentials, while an MRU or drop-down pick is treated as a
    // possible scheme change.
    linkTo(host, BHostOrdFE.setModified, addressModified);
    linkTo(host, BHostOrdFE.mruModified, hostSchemeModified);
    linkTo(host, BHostOrdFE.dropDownModified, hostSchemeModified);

    // left/center - create host/port grid pane
    BWidget addr = null;
    if (isFox) 
      addr = host;
    else
    {
      // Six columns wide, seeded from the handler's port.
      port = new BTextField(""+handler.port, 6);
      linkTo(port, BTextField.textModified, addressModified);

      BGridPane addrInput = new BGridPane(2);
      addrInput.add(null, new BLabel(UiLexicon.bajaui().getText("auth.host"), bold));
      addrInput.add(null, host);
      addrInput.add(null, new BLabel(UiLexicon.bajaui().getText("auth.port"), bold));
      BGridPane portAndTunnel = new BGridPane(3);
      addrInput.add(null, portAndTunnel);
      portAndTunnel.add(null, port);
      
      
      // tunnel path
      String tunnelPath = "";
      // Only the first tunnel authority is shown; with no authorities the tunnel field starts
      // empty.
      if (handler.tunnelAuthorities != null)
        tunnelPath = handler.tunnelAuthorities[0];
      
      tunnelLabel = new BLabel("   " + lex.getText("auth.tunnel"), bold);
      portAndTunnel.add(null, tunnelLabel);
      platformTunnelPath = new BTextField(tunnelPath);
      linkTo(platformTunnelPath, BTextField.textModified, addressModified);
      portAndTunnel.add(null, platformTunnelPath);

      // A non-empty preset tunnel path switches the host editor to the tunnel scheme so the tunnel
      // fields become visible.
      boolean tunnel = (tunnelPath.length() > 0);
      if (tunnel) host.setTunnelSelected();
      
      addr = addrInput;
    }
    
    // left/center - create credentials
    BObject cred = handler.credentials.asObject();
    // The editor is chosen by the runtime type of the handler's default credentials;
    // doAddressModified later swaps cached values of that same class into it.
    credentialsEditor = BWbFieldEditor.makeFor(cred);
    credentialsEditor.loadValue(cred);
    
    BGridPane credInput = new BGridPane(1);
    credInput.setHalign(BHalign.left);
    credInput.add(null, new BLabel(lex.getText("auth.credentials"), bold));
    credInput.add(null, new BBorderPane(credentialsEditor, 0, 0, 0, 20));

    // right/center - create save credential checkbox if allowed
    BGeneralOptions gopt = BGeneralOptions.make();
    // When caching is disallowed the shared AuthUtil.saveCredentials flag is forced off and the
    // box disabled, so the box can never start checked.
    boolean allowCaching = gopt.getAllowUserCredentialCaching();
    if(!allowCaching)
      AuthUtil.saveCredentials = false;
    
    saveCredentials = new BCheckBox(lex.get("auth.saveCredentials", "Remember these credentials"), AuthUtil.saveCredentials);
    saveCredentials.setEnabled(allowCaching);

    // create grid pane containing above
    BGridPane grid = new BGridPane(1);
    grid.setRowGap(10);
    grid.add(null, addr);
    grid.add(null, credInput);
    grid.add(null, saveCredentials);

    // now populate edge pane
    setTop(new BWizardHeader(logo, handler.title, handler.description));
    setCenter(new BBorderPane(grid, 6,2,2,2));

    // This runs last; the port text loaded from handler.port is restored after the scheme update.
    if (!isFox)
    {
      int presetPort = handler.port;
      // Also sets tunnel field visibility from the initial scheme; its write of 80 or 3011 into
      // the port field is what the next line undoes.
      doHostSchemeModified();
      port.setText(""+presetPort);
    }

  }
  
  public void doAddressModified()
  {
    // when address changes, lookup cached credentials for the realm and
    // change editors input, all errors are caught, if we do not have cached
    // credentials we just load the default credentials
    try
    {
      // Saving first updates handler.hostOrd and port so the realm computed next reflects the
      // edited address.
      saveAddress();
      String realm = handler.toAuthenticationRealm();
      if (realm != null)
      {
        BICredentials cred = CredentialsList.INSTANCE.lookup(realm);
        // A cached entry is used only when its class exactly matches the handler's default
        // credentials; a subclass or different credential type falls through to the default.
        if (cred != null && cred.getClass() == handler.credentials.getClass())
        { 
          credentialsEditor.loadValue((BObject)cred);
          return;
        }
      }
    }
    catch (Exception e) {}
    // Reached when there is no realm, no matching cache entry, or any exception, including a
    // CannotSaveException from saveAddress.
    credentialsEditor.loadValue((BObject)handler.credentials);
  }

  public void doHostSchemeModified()
  {
    // A fox pane has no port or tunnel widgets, so the method does nothing for it.
    if (!isFox) 
    {
      tunnelLabel.setVisible(host.isTunnelScheme());
      platformTunnelPath.setVisible(host.isTunnelScheme());
      tunnelLabel.relayout();
      platformTunnelPath.relayout();
  
      // default port depends on the selected scheme
      if (host.isTunnelScheme())
        port.setText("80");
      else
        port.setText("3011");
    }
  }
  
  public void saveAddress() throws CannotSaveException
  {
    if (!isFox)
    {
      try
      {
        handler.port = Integer.parseInt(port.getText()); 
      }
      catch (Exception e) {}  // stick with last good port
    }

      try
      {
        BOrd ord = (BOrd)host.saveValue();
        
        // A tunnel ord is rebuilt as host ord, then "|platform:" plus the port text, then the
        // tunnel path; for example port 80 and tunnel path fe80::1 (an IPv6 address) give
        // "<host>|platform:80/[fe80::1]".
        if (host.isTunnelScheme())
        {
          StringBuffer body = new StringBuffer();
          body.append(ord.toString());
          
          // set the daemon port, from port text box
          String portString = port.getText();
          body.append("|platform:").append(portString);
          
          // append the tunnel authorities
          String tunnelPath = platformTunnelPath.getText();
          if (tunnelPath != null && tunnelPath.length() > 0)
          {
            if(IPAddressUtil.isIpv6Address(tunnelPath)){
              tunnelPath = "[" + tunnelPath + "]";
            }
            if(!tunnelPath.startsWith("/")){
              tunnelPath = "/"+tunnelPath;
            }
            
            body.append(tunnelPath);
          }
  
          ord = BOrd.make(body.toString());
        }
  
        // only set the tunnel authorities if there is a valid host
        if (!ord.isNull() && (isFox || host.isTunnelScheme()))
        {
          // parse platform ords for tunnel authorities
          if (host.isTunnelScheme())
          {
            // queries[0] becomes the host ord, and the later queries are scanned for the platform
            // daemon query, read by reflection; the port defaults to 80 and the authorities to
            // null when none matches or reflection fails.
            OrdQuery[] queries = null;
              queries = ord.parse();
            if (queries != null)
            {
              handler.hostOrd = BOrd.make(queries[0]);
              int httpTunnelPort = 80;
              String[] tunnelAuthorities = null;
              
              // The loop does not stop at a match, so the last daemon query found supplies the
              // port and authorities.
              for (int i=1; i<queries.length; i++)
              {
                Class c = null;
                try
                {
                  // The class is looked up on each pass; a lookup failure is printed and that
                  // query skipped.
                  c = Sys.loadModule("platform").loadClass("com.tridium.platform.daemon.BDaemonScheme$DaemonQuery");
                }
                catch(ClassNotFoundException cnfe) { cnfe.printStackTrace(); }

                if (c != null && c.isInstance(queries[i]))
                {
                  Method portMethod = null;
                  Method tunnelMethod = null;
                  
                  try
                  {
                    tunnelMethod = c.getMethod("getTunnelAuthorities", null);

                  }
                  catch(Exception e) { e.printStackTrace(); }

                  try
                  {
                    portMethod =  c.getMethod("getPort",null);
                  }
                  catch(Exception e) { e.printStackTrace(); }

                  if (portMethod != null)
                  {
                    try { httpTunnelPort = ((Integer)portMethod.invoke(queries[i], null)).intValue();  }
                    catch(Exception e) {  e.printStackTrace(); }
                  }
                  if (tunnelMethod != null)
                  {
                    try { tunnelAuthorities = (String[])tunnelMethod.invoke(queries[i], null); }
                    catch(Exception e) { e.printStackTrace(); }
                  }
                }
              }
              
              // Overwrites handler.port even when no daemon query matched, leaving it at the
              // default 80.
              handler.port = httpTunnelPort;
              handler.tunnelAuthorities = tunnelAuthorities;
            }
          }
          else if (isFox)
          {
            OrdQuery[] queries = null;
              queries = ord.parse();

            // there is only the fox session and zero or more tunnel authorities
            // this is different than platform, which has an additional query
            // for the daemon layer
            handler.hostOrd = BOrd.make(queries[0]);
            // The first FoxQuery after the session query supplies port and authorities; without
            // one the port falls back to 1911 and authorities to null.
            int foxPort = 1911;
            String[] tunnelAuthorities = null;

            for (int i=1; i<queries.length; i++)
            {
              if (queries[i] instanceof BFoxScheme.FoxQuery)
              {
                BFoxScheme.FoxQuery foxQuery = (BFoxScheme.FoxQuery)queries[i];
                foxPort = foxQuery.getPort();
                tunnelAuthorities = foxQuery.getTunnelAuthorities();
                break;
              }
            }
            handler.port = foxPort;
            handler.tunnelAuthorities = tunnelAuthorities;
          }
        }
        else
        {
          handler.hostOrd = ord;
        }
      }
      catch(CannotSaveException cse)
      {
        // CannotSaveException reaches the caller; other exceptions are printed and the handler
        // keeps whatever fields were already assigned.
        throw cse;
      }
      catch (Exception e) { e.printStackTrace(); }

  }
  
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }  

  // Fields
  public static final BImage logo = BImage.make("module://icons/x32/connect.png");
  public static final BImage keys = BImage.make("module://icons/x16/keys.png");
  
  protected BHostOrdFE host;            // field editor for host/port
  protected BWbFieldEditor credentialsEditor;     // field editor for credentials
  protected BCheckBox saveCredentials; // save credential checkbox
  protected AuthUtil.OpenHandler handler;        // handler
  /**
   * These three widgets are created only for non-fox panes and stay null when isFox is true.
   */
  BTextField port;          // port
  BLabel tunnelLabel;
  BTextField platformTunnelPath;
  int tunnelSchemeIndex = 2;
  boolean portEditableOnReadonly = false;  
  boolean isFox;
  
  private static Class typeClass;
}
