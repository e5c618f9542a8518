package com.tridium.httpd;

/**
 * BIHttpTunnelFactory is installed in an Httpd to tunnel requests
 * through it; the Httpd destroys the factory it replaces.
 */
public interface BIHttpTunnelFactory
{
  public void destroy();
}
