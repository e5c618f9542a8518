// Stand-in for the host framework's Kerberos credentials: the user a ticket was issued to.
package javax.baja.security.kerberos;

import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BKerberosCredentials extends BStruct implements BIUserCredentials
{
  public static final Property username = newProperty(0, "", null);

  public String getUsername() { return getString(username); }

  public BKerberosCredentials() {}

  /** Credentials of a ticket the JDK's Kerberos login got; the user is the ticket's principal ("user@REALM"). */
  public BKerberosCredentials(org.ietf.jgss.GSSCredential cred)
  {
    this.cred = cred;
    try { setString(username, cred.getName().toString()); } catch (org.ietf.jgss.GSSException e) { }
  }

  /** The Kerberos realm: the part of the principal after '@'. */
  public String getRealm() { String u = getUsername(); int at = u.indexOf('@'); return at < 0 ? "" : u.substring(at + 1); }

  /** Has the ticket run out (a credential without a ticket never has)? */
  public boolean isExpired()
  {
    try { return cred != null && cred.getRemainingLifetime() == 0; } catch (org.ietf.jgss.GSSException e) { return true; }
  }

  /** Drop the ticket. */
  public void destroyTicket()
  {
    try { if (cred != null) cred.dispose(); } catch (org.ietf.jgss.GSSException e) { }
    cred = null;
  }

  private transient org.ietf.jgss.GSSCredential cred;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKerberosCredentials.class);
}
