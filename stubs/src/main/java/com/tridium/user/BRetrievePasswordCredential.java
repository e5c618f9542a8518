// Stand-in for the host framework's lost-password request: a user name and email sent in place of a sign-in.
package com.tridium.user;

import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRetrievePasswordCredential extends BStruct implements BIUserCredentials
{
  public static final Property username = newProperty(0, "", null);
  public static final Property email = newProperty(0, "", null);

  public BRetrievePasswordCredential() {}

  public BRetrievePasswordCredential(String username, String email)
  {
    setString(BRetrievePasswordCredential.username, username);
    setString(BRetrievePasswordCredential.email, email);
  }

  public String getUsername() { return getString(username); }
  public String getEmail() { return getString(email); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetrievePasswordCredential.class);
}
