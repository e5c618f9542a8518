package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.web.BWbWebProfile;

/**
 * BDefaultWbWebProfile is the profile the Web Workbench applet uses when its
 * page names none: the full workbench (menus, tool bar, locator bar, side bars)
 * as the web profile gives it.
 */
public class BDefaultWbWebProfile
  extends BWbWebProfile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultWbWebProfile.class);

  public BDefaultWbWebProfile(BWbShell shell) { super(shell); }

  public BDefaultWbWebProfile() {}
}
