/*
 * Trust-manager factory behind the workstation TridiumX509 algorithm, built on the javax.net.ssl
 * SPI. Every call to engineGetTrustManagers returns a single new TrustManagerImpl.
 */
package com.tridium.crypto.ws;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

public class TrustFactoryImpl extends TrustManagerFactorySpi
{

////////////////////////////////////////////////////////////////
//javax.net.ssl.TrustManagerFactorySpi
////////////////////////////////////////////////////////////////
   
  public TrustManager[] engineGetTrustManagers()
  {
    return new TrustManager[]{new TrustManagerImpl()};
  }

  /**
   * Both init variants ignore their argument, so whatever key store or parameters are passed to
   * TrustManagerFactory.init have no effect on the managers returned.
   */
  public void engineInit(KeyStore keystore) throws KeyStoreException {}
  public void engineInit(ManagerFactoryParameters params) throws InvalidAlgorithmParameterException {}

}
