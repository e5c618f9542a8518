package javax.baja.email;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.mail.internet.InternetAddress;

/**
 * BEmailAddress is an email address with an optional personal name,
 * encoded as "Personal <address>" or just "address".
 */
public final class BEmailAddress
  extends BSimple
{
  public static BEmailAddress make(String address, String personal)
  {
    return new BEmailAddress(address, personal);
  }

  private BEmailAddress(String address, String personal)
  {
    this.address = address;
    this.personal = personal;
  }

  public String getAddress() { return address; }

  public String getPersonal() { return personal; }

  public String encodeToString()
    throws IOException
  {
    if (personal.length() == 0) return address;
    return new InternetAddress(address, personal, "utf-8").toUnicodeString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.length() == 0) return DEFAULT;
    try
    {
      InternetAddress a = new InternetAddress(s, false);
      return make(a.getAddress(), a.getPersonal() == null ? "" : a.getPersonal());
    }
    catch (Exception e)
    {
      throw new IOException("Invalid email address: " + s);
    }
  }

  public static final BEmailAddress DEFAULT = new BEmailAddress("", "");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddress.class);

  private final String address;
  private final String personal;
}
