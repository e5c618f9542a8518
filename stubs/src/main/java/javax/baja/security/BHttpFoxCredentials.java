// Stand-in for the host framework's credentials of a fox client that signed in through the web server's session.
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHttpFoxCredentials extends BStruct implements BIUserCredentials
{
  public static final Property username = newProperty(0, "", null);
  public static final Property sessionId = newProperty(0, "", null);

  public BHttpFoxCredentials() {}

  public BHttpFoxCredentials(String username, String sessionId)
  {
    setString(BHttpFoxCredentials.username, username);
    setString(BHttpFoxCredentials.sessionId, sessionId);
  }

  public String getUsername() { return getString(username); }
  public String getSessionId() { return getString(sessionId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpFoxCredentials.class);
}
