package com.tridium.platcrypto.core;

import javax.baja.security.crypto.ICryptoManager;

/**
 * Hands out a certificate manager.
 */
public interface ICryptoManagerProvider
{
  public ICryptoManager getCryptoManager();
}
