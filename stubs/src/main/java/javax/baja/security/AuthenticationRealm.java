// Stand-in for the host framework: something a user signs in to (a fox session), with the credentials it uses.
package javax.baja.security;

public interface AuthenticationRealm
{
  /** The name saved credentials are keyed by, e.g. "fox://host:1911". */
  public String getAuthenticationRealmName();

  /** The sign-in scheme, e.g. "fox/basic" or "fox/kerberos". */
  public String getAuthenticationScheme();

  /** The credentials in use, or null. */
  public BICredentials getCredentials();

  public void setCredentials(BICredentials credentials);

  /** Empty credentials of the kind the realm takes. */
  public BICredentials makeCredentials();
}
