package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;

/**
 * The crypto manager of a certificate manager service seen through a fox session: it asks
 * the station's "crypto" channel for the stores' certificates and the provider.
 */
public class ChannelCryptoManager
  implements ICoreCryptoManager
{
  public ChannelCryptoManager(BCertManagerService service)
  {
    this.service = service;
  }

  public KeyStore getKeyStore() throws Exception { return store("keyStore"); }

  public KeyStore getTrustStore() throws Exception { return store("trustStore"); }

  public ICoreExemptionStore getExemptionStore()
  {
    throw new UnsupportedOperationException("exemptions stay with the station");
  }

  public Provider getProviderInfo()
    throws Exception
  {
    return Security.getProvider(request("provider").getString("provider", null));
  }

  private KeyStore store(String name)
    throws Exception
  {
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(new ByteArrayInputStream(Base64.getDecoder().decode(request(name).getString("store", ""))), new char[0]);
    return store;
  }

  private FoxMessage request(String what)
    throws Exception
  {
    FoxMessage request = new FoxMessage();
    request.add("get", what);
    return ((BFoxSession)service.getSession()).sendSync("crypto", request);
  }

  private final BCertManagerService service;
}
