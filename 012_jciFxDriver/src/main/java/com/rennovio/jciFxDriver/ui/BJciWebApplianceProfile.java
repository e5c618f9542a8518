package com.rennovio.jciFxDriver.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BWbSideBar;
import javax.baja.workbench.web.BWbWebProfile;

/**
 * BJciWebApplianceProfile is the web workbench profile the appliance app gives
 * its users: the web profile with the web appliance side bar as its side bar.
 */
public class BJciWebApplianceProfile
  extends BWbWebProfile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciWebApplianceProfile.class);

  public BJciWebApplianceProfile(BWbShell shell) { super(shell); }

  public BJciWebApplianceProfile() {}

  public BWbSideBar[] getDefaultSideBars() { return new BWbSideBar[] { new BJciWebApplianceSideBar() }; }
}
