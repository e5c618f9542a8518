package examples;

import com.tridium.ldap.BPrototypeFolder;
import com.tridium.ldap.v3.BLdapV3Ext;
import com.tridium.ldap.v3.auth.BAuthenticator;

import java.net.InetAddress;

import javax.baja.ldap.BActiveDirectoryExt;
import javax.baja.ldap.BLdapExt;
import javax.baja.ldap.BLdapUserService;
import javax.baja.ldap.BLdapV2;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.user.BUser;
import javax.naming.directory.DirContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * Runs the LDAP user service of 005_javax in a station against an
 * UnboundID in-memory directory on 127.0.0.1 that holds jdoe (password
 * "secret", employeeType operator) and asmith (password "secret2"): logs
 * the given user in through the LDAP v2, Active Directory and LDAP v3
 * extensions, changes the operator prototype, then stops the directory
 * and logs in from the cached account.
 *
 *   java examples.LdapExample <user> <password>
 */
public class LdapExample
{
  public static final String BASE = "ou=people,dc=example,dc=com";

  /**
   * The directory, listening on 127.0.0.1. Like Active Directory it
   * takes "user@example.com" as a bind name.
   */
  public static InMemoryDirectoryServer directory()
    throws Exception
  {
    InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
    {
      public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request)
      {
        String name = request.getRequest().getBindDN();
        if (name.endsWith("@example.com"))
          request.setRequest(new SimpleBindRequest("uid=" + name.substring(0, name.indexOf('@')) + "," + BASE, request.getRequest().getPassword().getValue()));
      }
    });
    InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
    ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    ds.add("dn: " + BASE, "objectClass: organizationalUnit", "ou: people");
    ds.add("dn: uid=jdoe," + BASE, "objectClass: inetOrgPerson", "uid: jdoe", "cn: Jane Doe", "sn: Doe",
      "mail: jdoe@example.com", "preferredLanguage: fr", "mobile: +1 555 0100", "employeeType: operator", "userPassword: secret");
    ds.add("dn: uid=asmith," + BASE, "objectClass: inetOrgPerson", "uid: asmith", "cn: Al Smith", "sn: Smith",
      "mail: asmith@example.com", "userPassword: secret2");
    ds.startListening();
    return ds;
  }

  /** An extension's connection to the directory and the attributes it copies to a user. */
  public static <T extends BLdapExt> T connect(T ext, InMemoryDirectoryServer ds)
  {
    ext.setConnectionUrl("ldap://127.0.0.1:" + ds.getListenPort());
    ext.setUserBase(BASE);
    ext.setUserLoginAttr("uid");
    ext.setAttrEmail("mail");
    ext.setAttrFullName("cn");
    ext.setAttrLanguage("preferredLanguage");
    ext.setAttrCellPhoneNumber("mobile");
    ext.setAttrPrototype("employeeType");
    return ext;
  }

  public static void main(String[] args)
    throws Exception
  {
    InMemoryDirectoryServer ds = directory();
    BStation station = new BStation();
    BLdapUserService service = new BLdapUserService();
    station.getServices().add("UserService", service);
    service.add("ldap", connect(new BLdapV2(), ds));
    station.start();
    BPrototypeFolder prototypes = (BPrototypeFolder)service.getUserPrototypes();
    prototypes.newPrototype(BString.make("operator"));
    ((BUser)prototypes.get("operator")).setEmail("operators@example.com");

    print("ldap v2", service.authenticateBasic(args[0], args[1], null));
    BUser proto = (BUser)prototypes.get("operator");
    proto.setEnabled(false);
    print("operator prototype disabled, rebuilt", service.getUser(args[0]));
    proto.setEnabled(true);

    service.remove("ldap");
    BActiveDirectoryExt ad = connect(new BActiveDirectoryExt(), ds);
    ad.setDomain("example.com");
    service.add("ldap", ad);
    print("active directory", service.authenticateBasic(args[0], args[1], null));

    service.remove("ldap");
    BLdapV3Ext v3 = connect(new BLdapV3Ext(), ds);
    v3.setBindFormat(javax.baja.util.BFormat.make("uid=%userName%,%userBase%"));
    service.add("ldap", v3);
    try { service.authenticateBasic(args[0], args[1], null); }
    catch (Exception e) { System.out.println("ldap v3: " + e); }
    // The tridium/ldapv3 licence is refused, so this drives the bind after that check:
    // the extension's authenticator binds with the bind format and again as the entry found.
    BAuthenticator auth = v3.getAuthenticator();
    BUsernameAndPassword creds = new BUsernameAndPassword(args[0], args[1]);
    DirContext ctx = auth.authenticate(creds, null);
    auth.rebind(ctx, creds, "uid=" + args[0] + "," + BASE);
    System.out.println(auth.getType() + " bound, entry cn " + ctx.getAttributes("uid=" + args[0] + "," + BASE).get("cn").get());
    ctx.close();

    service.remove("ldap");
    service.add("ldap", connect(new BLdapV2(), ds));
    ds.shutDown(true);
    print("directory down, cached", service.authenticateBasic(args[0], args[1], null));
    station.stop();
  }

  private static void print(String what, BUser u)
  {
    System.out.println(what + ": " + u.getUsername() + " \"" + u.getFullName() + "\" " + u.getEmail() + " lang " + u.getLanguage()
      + " cell " + u.getCellPhoneNumber() + " prototype " + u.getPrototypeName() + " enabled " + u.getEnabled() + " expires " + u.getExpiration());
  }
}
