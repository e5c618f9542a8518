package com.tridium.platcrypto.core;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.baja.security.crypto.IKeyStore;

/**
 * A key store of the crypto core library, as the framework's key store.
 */
public class NKeyStore
  implements IKeyStore
{
  public NKeyStore(KeyStore keyStore)
  {
    this.keyStore = keyStore;
  }

  public X509Certificate getCertificate(String alias)
    throws Exception
  {
    return (X509Certificate)keyStore.getCertificate(alias);
  }

  private final KeyStore keyStore;
}
