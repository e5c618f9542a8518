/*
 * Trust-manager factory behind the TridiumX509 algorithm of the embedded SSL provider, built on
 * the com.sun.net.ssl SPI. Each call returns one new TrustManagerImpl.
 */
package com.tridium.crypto.me;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactorySpi;

import java.security.KeyStore;
import java.security.KeyStoreException;

public class TrustFactoryImpl extends TrustManagerFactorySpi
{

////////////////////////////////////////////////////////////////
//com.sun.net.ssl.TrustManagerFactorySpi
////////////////////////////////////////////////////////////////
   
  public TrustManager[] engineGetTrustManagers()
  {
    return new TrustManager[]{new TrustManagerImpl()};
  }

  /**
   * The key store passed in is ignored.
   */
  public void engineInit(KeyStore ks) throws KeyStoreException {}

}
