package javax.baja.ldap;

import static org.junit.Assert.*;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxService;
import com.tridium.ldap.BPrototypeFolder;
import com.tridium.ldap.v3.BLdapV3Ext;

import examples.LdapExample;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.user.BUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

public class LdapUserServiceTest
{
  @Before
  public void start() throws Exception
  {
    ds = LdapExample.directory();
    station.getServices().add("UserService", service);
    station.getServices().add("FoxService", fox);
    station.start();
    prototypes = (BPrototypeFolder)service.getUserPrototypes();
    prototypes.newPrototype(BString.make("operator"));
  }

  @After
  public void stop()
  {
    station.stop();
    ds.shutDown(true);
  }

  @Test
  public void ldapV2LogsInBuildsTheUserAndFallsBackToTheCache() throws Exception
  {
    service.add("ldap", LdapExample.connect(new BLdapV2(), ds));
    BUser u = service.authenticateBasic("jdoe", "secret", null);
    assertSame(u, service.getUser("jdoe"));
    assertFalse(service.isLocalUser("jdoe"));
    assertEquals("Jane Doe", u.getFullName());
    assertEquals("jdoe@example.com", u.getEmail());
    assertEquals("fr", u.getLanguage());
    assertEquals("+1 555 0100", u.getCellPhoneNumber());
    assertEquals("operator", u.getPrototypeName());
    assertTrue(u.getExpiration().isBefore(BAbsTime.now().add(BRelTime.makeHours(7 * 24 + 1))));

    assertRefused("jdoe", "wrong");
    assertRefused("jdoe", "");
    assertRefused("nobody", "secret");

    ds.shutDown(true);
    assertSame(u, service.authenticateBasic("jdoe", "secret", null));
    assertRefused("jdoe", "wrong");
  }

  @Test
  public void activeDirectoryBindsAsUserAtDomain() throws Exception
  {
    BActiveDirectoryExt ad = LdapExample.connect(new BActiveDirectoryExt(), ds);
    ad.setDomain("example.com");
    service.add("ldap", ad);
    BUser u = service.authenticateBasic("asmith", "secret2", null);
    assertEquals("Al Smith", u.getFullName());
    assertEquals("defaultPrototype", u.getPrototypeName());
    assertRefused("asmith", "secret");
  }

  @Test
  public void changedPrototypeRebuildsItsUsers() throws Exception
  {
    BUser operator = (BUser)prototypes.get("operator");
    assertEquals(5, operator.getFlags(BUser.fullName) & 5);
    service.add("ldap", LdapExample.connect(new BLdapV2(), ds));
    BUser before = service.authenticateBasic("jdoe", "secret", null);
    service.authenticateBasic("asmith", "secret2", null);

    operator.setEnabled(false);
    BUser after = service.getUser("jdoe");
    assertNotSame(before, after);
    assertFalse(after.getEnabled());
    assertEquals("operator", after.getPrototypeName());
    assertTrue(service.getUser("asmith").getEnabled());
    assertFalse(service.isLocalUser("jdoe"));
  }

  @Test
  public void foxAgentLetsOldClientsInOnlyUntilTheLegacyDeadline() throws Exception
  {
    BUser admin = new BUser();
    admin.setPassword(BPassword.make("pw"));
    service.add("admin", admin);
    service.add("ldap", LdapExample.connect(new BLdapV3Ext(), ds));

    assertFalse(login("3.7"));
    fox.setLegacyAuthentication(BAbsTime.now().add(BRelTime.makeHours(1)));
    assertTrue(login("3.7"));
    fox.setLegacyAuthentication(BAbsTime.NULL);
    assertTrue(login("3.10"));
    assertTrue(login("3.8"));
  }

  private boolean login(String version) throws Exception
  {
    FoxMessage hello = new FoxMessage();
    hello.add("app.version", version);
    FoxSession session = new FoxSession("127.0.0.1", hello);
    session.setCredentials(new BUsernameAndPassword("admin", "pw"));
    return BFoxLdapAuthAgent.INSTANCE.authenticateBasic(session);
  }

  private void assertRefused(String user, String password)
  {
    try
    {
      service.authenticateBasic(user, password, null);
      fail(user + "/" + password);
    }
    catch (AuthenticationException e) {}
  }

  private InMemoryDirectoryServer ds;
  private final BStation station = new BStation();
  private final BLdapUserService service = new BLdapUserService();
  private final BFoxService fox = new BFoxService();
  private BPrototypeFolder prototypes;
}
