package com.tridium.workbench.kiosk;

import com.tridium.workbench.shell.WbMain;

import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * BKioskService is the station service of a kiosk Workbench (one
 * running in the station's VM): it logs the kiosk user in against
 * the station's users.
 */
public class BKioskService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKioskService.class);


  /**
   * Check the user and password against the station's user service;
   * on success the kiosk's sessions use them.
   */
  public boolean login(String username, String password)
  {
    BUserService users = (BUserService)Sys.getService(BUserService.TYPE);
    BUser user = users.authenticateBasic(username, password, null);
    if (user == null || !users.canLogin(user)) return false;
    WbMain.kioskCredentials = new BUsernameAndPassword(username, password);
    return true;
  }
}
