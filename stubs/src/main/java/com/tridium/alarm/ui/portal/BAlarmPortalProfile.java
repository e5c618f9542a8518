// Stand-in for the host alarm portal's workbench profile: the plain workbench profile the alarm portal runs under.
package com.tridium.alarm.ui.portal;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

public class BAlarmPortalProfile
  extends BWbProfile
{
  public BAlarmPortalProfile(BWbShell shell) { super(shell); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmPortalProfile.class);
}
