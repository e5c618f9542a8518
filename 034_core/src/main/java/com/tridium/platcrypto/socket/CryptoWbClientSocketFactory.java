package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.ISecurityInfoProvider;

/**
 * The workbench's SSL/TLS client sockets: they trust the certificates of the workbench's
 * trust store.
 */
public class CryptoWbClientSocketFactory
  extends CryptoClientSocketFactory
{
  public CryptoWbClientSocketFactory(ISecurityInfoProvider provider, String tag)
    throws Exception
  {
    super(provider, tag);
  }
}
