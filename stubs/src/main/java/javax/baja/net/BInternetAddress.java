// Stand-in for the host framework's internet address: a host name or IP and a port, encoded "host:port".
package javax.baja.net;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInternetAddress
  extends BSimple
{
  public static final BInternetAddress DEFAULT = new BInternetAddress("");

  /** "host:port", or "host" with no port (-1). */
  public BInternetAddress(String s) { this.s = s; }

  public String getAddress() { int i = s.lastIndexOf(':'); return i < 0 ? s : s.substring(0, i); }

  public int getPort() { int i = s.lastIndexOf(':'); return i < 0 ? -1 : Integer.parseInt(s.substring(i + 1)); }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return new BInternetAddress(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInternetAddress.class);

  private final String s;
}
