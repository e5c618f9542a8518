package com.tridium.workbench.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;

import org.junit.Test;

/**
 * Opening a station: "ip:host|fox:" is the host's fox session, the realm its credentials are
 * saved under; without saved ones AuthUtil offers empty user name and password credentials.
 */
public class FoxRealmTest
{
  @Test public void theSessionIsTheRealm() throws Exception
  {
    BFoxSession s = (BFoxSession)BOrd.make("ip:wbtesthost|fox:").get();
    assertSame(s, BOrd.make("ip:wbtesthost|fox:").get());
    assertEquals("ip:wbtesthost|fox:", s.getAuthenticationRealmName());
    assertTrue(AuthUtil.getCredentials(s) instanceof BUsernameAndPassword);
    assertEquals("", ((BUsernameAndPassword)AuthUtil.getCredentials(s)).getUsername());
  }
}
