package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.ISecurityInfoProvider;

/**
 * Client socket factories that a library can make from their class name alone: they take
 * their stores from the provider set here beforehand.
 */
public abstract class CryptoClientNoArgSocketFactory
  extends CryptoClientSocketFactory
{
  public static void setBaseDir(ISecurityInfoProvider provider)
  {
    CryptoClientNoArgSocketFactory.provider = provider;
  }

  protected CryptoClientNoArgSocketFactory(String tag)
    throws Exception
  {
    super(provider, tag);
  }

  private static ISecurityInfoProvider provider;
}
