package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;

import java.io.File;

import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.IKeyStore;

/**
 * A certificate manager with the stores and factories of the crypto core library: the
 * trust store, the exemption store, the provider, the local base directory and the name of
 * a client socket factory class that needs no arguments.
 */
public interface IExtCryptoManager
  extends ICryptoManager
{
  public IKeyStore getTrustStore() throws Exception;

  public ICoreExemptionStore getExemptionStore() throws Exception;

  public IProviderInfo getProviderInfo() throws Exception;

  public File getBaseDir();

  public String getClientSocketFactoryClass(BSslTlsEnum tls) throws Exception;

  public ICoreCryptoManager getCoreCryptoManager() throws Exception;
}
