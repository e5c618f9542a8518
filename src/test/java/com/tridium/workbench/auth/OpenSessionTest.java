package com.tridium.workbench.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.shell.NHyperlinkInfo;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/**
 * The open-session dialog hands the shell a hyperlink with the credentials typed in; the shell
 * connects the station's session with them. (The dialog itself, and the login dialog a refused
 * sign-in brings up, need a display.)
 */
public class OpenSessionTest
{
  @Test public void theSessionSignsInWithTheHyperlinksCredentials() throws Exception
  {
    BStation station = new BStation();
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.set("password", BPassword.make("secret"));
    users.add("admin", admin);
    station.add("UserService", users);
    station.start();
    try
    {
      WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
      shell.hyperlink(new NHyperlinkInfo(BOrd.make("ip:127.0.0.1|fox:1912"), BHyperlinkMode.replace, true, new BUsernameAndPassword("admin", "secret")));
      BFoxSession session = (BFoxSession)shell.getActiveOrdTarget().get();
      assertTrue(session.isConnected());
      assertEquals("admin", ((BUsernameAndPassword)session.getCredentials()).getUsername());
    }
    finally { station.stop(); }
  }
}
