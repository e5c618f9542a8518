package com.tridium.platcrypto.socket;

import javax.net.ssl.SSLContext;

/**
 * An applet's SSL/TLS client sockets: with no stores of its own, it trusts what the
 * browser's VM trusts.
 */
public class CryptoWbAppletClientSocketFactory
  extends CryptoClientSocketFactory
{
  public CryptoWbAppletClientSocketFactory(String tag)
    throws Exception
  {
    super(vmTrusting(), tag);
  }

  private static SSLContext vmTrusting()
    throws Exception
  {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trustManagers(null), null);
    return context;
  }
}
