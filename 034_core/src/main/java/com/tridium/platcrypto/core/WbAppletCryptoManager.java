package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;

import java.security.KeyStore;
import java.security.Provider;

import javax.net.ssl.SSLContext;

/**
 * The crypto manager of a workbench applet: it has no stores of its own, only the
 * provider of the browser's VM.
 */
public class WbAppletCryptoManager
  implements ICoreCryptoManager
{
  public KeyStore getKeyStore()
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  public KeyStore getTrustStore()
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  public ICoreExemptionStore getExemptionStore()
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  public Provider getProviderInfo()
    throws Exception
  {
    return SSLContext.getInstance("TLS").getProvider();
  }
}
