package com.tridium.workbench.auth.kerb;

import javax.baja.security.kerberos.BKerberosCredentials;

/**
 * KerberosInfo carries what the login pane shows for a Kerberos sign-in:
 * the station's Kerberos realm (from the fox hello's ldap.kerberosRealm),
 * the station name, and the current user's ticket when it is of that realm.
 */
public class KerberosInfo
{
  public String getRealm() { return realm; }
  public void setRealm(String realm) { this.realm = realm; }

  public String getStationName() { return stationName; }
  public void setStationName(String stationName) { this.stationName = stationName; }

  /** The user's unexpired ticket of the realm, or null. */
  public BKerberosCredentials getCreds() { return creds; }
  public void setCreds(BKerberosCredentials creds) { this.creds = creds; }

  private String realm;
  private String stationName;
  private BKerberosCredentials creds;
}
