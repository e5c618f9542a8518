// Stand-in for the crypto core library's certificate manager: its key store, trust store, exemption store and security provider.
package com.tridium.crypto.core.io;

import java.security.KeyStore;
import java.security.Provider;

public interface ICoreCryptoManager
{
  KeyStore getKeyStore() throws Exception;

  KeyStore getTrustStore() throws Exception;

  ICoreExemptionStore getExemptionStore() throws Exception;

  Provider getProviderInfo() throws Exception;
}
