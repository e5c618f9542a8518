package com.tridium.web;

import com.tridium.httpd.BIHttpTunnelFactory;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpTunnelFactory is the http tunnel factory the web service
 * installs when tunneling is enabled and licensed.
 */
public class BHttpTunnelFactory
  extends BObject
  implements BIHttpTunnelFactory
{

  public BHttpTunnelFactory(boolean proxyAuthentication)
  {
    this.proxyAuthentication = proxyAuthentication;
  }

  public void destroy()
  {
  }

  /**
   * Whether the web licence grants http tunneling.
   */
  public static boolean httpTunnelingLicensed()
  {
    try
    {
      return Sys.getLicenseManager().getFeature("tridium", "web").getb("tunneling.http", false);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpTunnelFactory.class);

  final boolean proxyAuthentication;

}
