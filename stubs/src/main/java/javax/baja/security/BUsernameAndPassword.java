// Stand-in for the host framework's user name and password credentials.
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUsernameAndPassword extends BStruct implements BIUserCredentials
{
  public static final Property username = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public BUsernameAndPassword() {}

  public BUsernameAndPassword(String username, String password)
  {
    setString(BUsernameAndPassword.username, username);
    set(BUsernameAndPassword.password, BPassword.make(password));
  }

  public BUsernameAndPassword(String username, BPassword password)
  {
    setString(BUsernameAndPassword.username, username);
    set(BUsernameAndPassword.password, password);
  }

  /** The user name and the password, each as UTF with its length first. */
  public byte[] encodeCredentials()
  {
    try
    {
      java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(b);
      out.writeUTF(getUsername());
      out.writeUTF(getPassword().getValue());
      return b.toByteArray();
    }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public BICredentials decodeCredentials(byte[] bytes)
  {
    try
    {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes));
      return new BUsernameAndPassword(in.readUTF(), in.readUTF());
    }
    catch (java.io.IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public String getUsername() { return getString(username); }
  public BPassword getPassword() { return (BPassword)get(password); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsernameAndPassword.class);
}
