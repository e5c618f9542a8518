// Stand-in for the host framework's JAAS configuration for a Kerberos login: the JDK's Krb5LoginModule
// using the ticket cache (useTicketCache) and, when asked, without prompting (doNotPrompt).
package com.tridium.fox.kerberos;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class KerberosConfig
  extends Configuration
{
  public KerberosConfig(boolean useTicketCache, boolean doNotPrompt)
  {
    this.useTicketCache = useTicketCache;
    this.doNotPrompt = doNotPrompt;
  }

  public AppConfigurationEntry[] getAppConfigurationEntry(String name)
  {
    HashMap<String,String> options = new HashMap<String,String>();
    options.put("useTicketCache", String.valueOf(useTicketCache));
    options.put("doNotPrompt", String.valueOf(doNotPrompt));
    return new AppConfigurationEntry[] {
      new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
  }

  private final boolean useTicketCache;
  private final boolean doNotPrompt;
}
