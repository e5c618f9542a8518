/*
 * Applet variant of the workbench login pane. It passes null as the base class's fourth
 * constructor argument and builds the credential input widget from the realm alone, ignoring the
 * Kerberos information handed in.
 */
package com.tridium.workbench.shell;

import com.tridium.workbench.auth.AuthUtil;
import com.tridium.workbench.auth.BCredInputPane;
import com.tridium.workbench.auth.BWbLoginPane;
import com.tridium.workbench.auth.kerb.KerberosInfo;

import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraWbAppletLoginPane is a subclass
 * of BWbLoginPane with some customizations
 * for applets.
 * 
 */

public class BNiagaraWbAppletLoginPane
  extends BWbLoginPane
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////// 

  public BNiagaraWbAppletLoginPane(AuthenticationRealm realm, boolean failedLast, String failReason)
  {
    // The base class receives null for its last parameter.
    super(realm, failedLast, failReason, null);
  }

//////////////////////////////////////////////////////////////////////////
// BWbLoginPane
////////////////////////////////////////////////////////////////////////// 

  /**
   * Build the widget which accepts the
   * authentication credentials.
   */
  protected BCredInputPane buildCredInputPane(AuthenticationRealm realm, KerberosInfo kInfo)
  {
    // The credentials are looked up from the realm through AuthUtil. The kInfo argument is not
    // consulted.
    BICredentials credentials = AuthUtil.getCredentials(realm);
    return new BCredInputPane(credentials);
  }
  
//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 

  // Reflection
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbAppletLoginPane.class);
}
