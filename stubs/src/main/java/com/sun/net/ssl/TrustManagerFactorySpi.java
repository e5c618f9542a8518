// Stand-in for the old JSSE trust manager factory service that current JDKs no longer ship.
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;

public abstract class TrustManagerFactorySpi
{
  protected abstract void engineInit(KeyStore ks) throws KeyStoreException;
  protected abstract TrustManager[] engineGetTrustManagers();
}
