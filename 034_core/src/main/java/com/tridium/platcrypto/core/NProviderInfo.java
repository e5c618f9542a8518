package com.tridium.platcrypto.core;

import java.security.Provider;

/**
 * The crypto core library's security provider, as provider info.
 */
public class NProviderInfo
  implements IProviderInfo
{
  public NProviderInfo(Provider provider)
  {
    this.provider = provider;
  }

  public String toString()
  {
    return provider.getName() + " " + provider.getVersionStr();
  }

  private final Provider provider;
}
