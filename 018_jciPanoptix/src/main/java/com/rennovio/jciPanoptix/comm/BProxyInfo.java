/*
 * Holds the HTTP proxy settings as a Baja component with three properties: whether a proxy is
 * used, its host and its port. HttpClient.run reads them on every request and routes the
 * connection through an HTTP proxy only when enabled is true.
 */
package com.rennovio.jciPanoptix.comm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProxyInfo
  extends BComponent
{
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  
  public String getServer() { return getString(server); }
  public void setServer(String v) { setString(server, v, null); }
  
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }
  
  public static final Property enabled = newProperty(0, false, null);
  public static final Property server = newProperty(0, "", null);
  /**
   * Defaults to -1; when enabled is true the port must lie in 0–65535, because InetSocketAddress
   * rejects values outside that range.
   */
  public static final Property port = newProperty(0, -1, null);
  public static final Type TYPE = Sys.loadType((BProxyInfo.proxyInfoClass == null) ? (proxyInfoClass = classForName("com.rennovio.jciPanoptix.comm.BProxyInfo")) : BProxyInfo.proxyInfoClass);
  
  @Override
  public Type getType() { return TYPE; }
  
  public BProxyInfo() {}
  
  static Class proxyInfoClass;
  
  public BProxyInfo(boolean enabled, String server, int port)
  {
    setEnabled(enabled);
    setServer(server);
    setPort(port);
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, so the static TYPE initializer fails as a
   * class-loading error.
   */
  static Class classForName(String tn) {
    try {
      return Class.forName(tn);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
