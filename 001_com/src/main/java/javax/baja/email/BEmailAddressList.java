package javax.baja.email;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.mail.internet.InternetAddress;

/**
 * BEmailAddressList is an immutable list of BEmailAddress, encoded
 * as a comma separated address list.
 */
public final class BEmailAddressList
  extends BSimple
{
  public static BEmailAddressList make(BEmailAddress[] addresses)
  {
    return new BEmailAddressList((BEmailAddress[])addresses.clone());
  }

  private BEmailAddressList(BEmailAddress[] addresses)
  {
    this.addresses = addresses;
  }

  public BEmailAddress[] getAddresses() { return (BEmailAddress[])addresses.clone(); }

  public String encodeToString()
    throws IOException
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < addresses.length; i++)
    {
      if (i > 0) s.append(", ");
      s.append(addresses[i].encodeToString());
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      InternetAddress[] a = InternetAddress.parse(s, false);
      BEmailAddress[] list = new BEmailAddress[a.length];
      for (int i = 0; i < a.length; i++)
        list[i] = BEmailAddress.make(a[i].getAddress(), a[i].getPersonal() == null ? "" : a[i].getPersonal());
      return new BEmailAddressList(list);
    }
    catch (Exception e)
    {
      throw new IOException("Invalid email address list: " + s);
    }
  }

  public static final BEmailAddressList DEFAULT = new BEmailAddressList(new BEmailAddress[0]);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressList.class);

  private final BEmailAddress[] addresses;
}
