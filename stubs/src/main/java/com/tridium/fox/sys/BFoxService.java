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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxService.class);
}
