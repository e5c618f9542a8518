// Stand-in for the host framework's fox service: the station's fox settings (no fox server runs).
package com.tridium.fox.sys;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxService extends BAbstractService
{
  /** Until this time, clients older than 3.8 may log in the legacy way; null never. */
  public static final Property legacyAuthentication = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getLegacyAuthentication() { return (BAbsTime)get(legacyAuthentication); }
  public void setLegacyAuthentication(BAbsTime v) { set(legacyAuthentication, v, null); }

  public static final Property port = newProperty(0, 1911, null);
  public static final Property foxsEnabled = newProperty(0, false, null);
  public static final Property foxsPort = newProperty(0, 4911, null);
  public static final Property foxsCert = newProperty(0, "tridium", null);

  public boolean getFoxsEnabled() { return getBoolean(foxsEnabled); }
  public void setFoxsEnabled(boolean v) { setBoolean(foxsEnabled, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxService.class);
}
