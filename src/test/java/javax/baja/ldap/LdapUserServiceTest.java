package javax.baja.ldap;

import static org.junit.Assert.*;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BFoxUsernamePasswordAuthAgent;
import com.tridium.ldap.BPrototypeFolder;
import com.tridium.ldap.v3.BLdapV3Ext;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.core.BCertManagerServiceTest;
import com.tridium.platform.BPlatformServiceContainer;

import examples.LdapExample;

import java.io.File;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.baja.naming.BOrd;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.user.BUser;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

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

  /** Without an LDAP extension a local user still signs in over fox. */
  @Test
  public void foxAgentWithoutLdapExtLetsLocalUsersIn() throws Exception
  {
    BUser admin = new BUser();
    admin.setPassword(BPassword.make("pw"));
    service.add("admin", admin);
    assertTrue(login("3.10"));
  }

  /** A fox sign-in of an LDAP user goes through the agent the LDAP user service registers. */
  @Test
  public void foxSignInAsksTheServicesLdapAgent() throws Exception
  {
    service.add("ldap", LdapExample.connect(new BLdapV2(), ds));
    assertTrue(service.getAuthAgent(BFoxUsernamePasswordAuthAgent.TYPE) instanceof BFoxLdapAuthAgent);
    BFoxSession session = (BFoxSession)BOrd.make("ip:127.0.0.1|fox:").get();
    try
    {
      session.setCredentials(new BUsernameAndPassword("jdoe", "wrong"));
      try { session.connect(); fail(); }
      catch (AuthenticationException e) { assertFalse(session.isConnected()); }
      session.setCredentials(new BUsernameAndPassword("jdoe", "secret"));
      session.connect();
      assertTrue(session.isConnected());
      assertEquals("Jane Doe", service.getUser("jdoe").getFullName());
    }
    finally { session.close(); }
  }

  /** With the certificate manager active, an LDAP login over TLS trusts the certificate manager's trust store. */
  @Test
  public void ldapsLoginThroughTheCertificateManager() throws Exception
  {
    BCertManagerServiceTest.stores(tmp.getRoot());
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    platform.add("CertManagerService", new BCertManagerService());
    station.getServices().add("PlatformServices", platform);
    // the container's licence check ("crypto") refused the service; the test uses its client sockets, the code behind that check

    InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(KeyStore.getInstance(new File(tmp.getRoot(), "keystore.p12"), "secret1".toCharArray()), "secret1".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), null, null);
    // given a client socket factory too, the directory leaves the VM's default SSL context alone (CryptoServiceTest sets it up)
    cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getLoopbackAddress(), 0, context.getServerSocketFactory(), context.getSocketFactory()));
    InMemoryDirectoryServer tls = new InMemoryDirectoryServer(cfg);
    tls.restoreSnapshot(ds.createSnapshot());
    tls.startListening();
    try
    {
      BLdapV2 ext = LdapExample.connect(new BLdapV2(), tls);
      ext.setSSL(true);
      service.add("ldap", ext);
      assertEquals("Jane Doe", service.authenticateBasic("jdoe", "secret", null).getFullName());
      assertRefused("jdoe", "wrong");
    }
    finally
    {
      tls.shutDown(true);
      System.clearProperty("niagara.crypto.dir");
      System.clearProperty("niagara.crypto.password");
    }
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

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private InMemoryDirectoryServer ds;
  private final BStation station = new BStation();
  private final BLdapUserService service = new BLdapUserService();
  private final BFoxService fox = new BFoxService();
  private BPrototypeFolder prototypes;
}
