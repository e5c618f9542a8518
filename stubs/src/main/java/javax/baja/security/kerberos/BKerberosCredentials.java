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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKerberosCredentials.class);
}
