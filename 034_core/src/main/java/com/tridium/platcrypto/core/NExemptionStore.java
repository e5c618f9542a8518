package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreExemptionStore;

/**
 * The exemption store of the crypto core library, as handed out by a certificate manager.
 */
public class NExemptionStore
  implements ICoreExemptionStore
{
  public NExemptionStore(ICoreExemptionStore exemptionStore)
  {
    this.exemptionStore = exemptionStore;
  }

  final ICoreExemptionStore exemptionStore;
}
