// Stand-in for the crypto core library's local certificate manager: PKCS12 key and trust stores (keystore.p12, truststore.p12) in the provider's security directory.
package com.tridium.crypto.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public final class CoreCryptoManager implements ICoreCryptoManager
{
  public static ICoreCryptoManager get(ISecurityInfoProvider provider) { return get(provider, Logger.getLogger("crypto")); }

  public static ICoreCryptoManager get(ISecurityInfoProvider provider, Logger log) { return new CoreCryptoManager(provider, log); }

  private CoreCryptoManager(ISecurityInfoProvider provider, Logger log) { this.provider = provider; this.log = log; }

  public KeyStore getKeyStore() throws Exception { return load("keystore.p12"); }

  public KeyStore getTrustStore() throws Exception { return load("truststore.p12"); }

  public ICoreExemptionStore getExemptionStore() { return exemptions; }

  public Provider getProviderInfo() throws Exception { return SSLContext.getInstance("TLS").getProvider(); }

  /** The store in that file, or an empty one when the file is missing. */
  private KeyStore load(String name) throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    File f = new File(provider.getSecurityDir(), name);
    if (!f.exists()) { log.info("no " + f + ", using an empty store"); ks.load(null, null); return ks; }
    try (FileInputStream in = new FileInputStream(f)) { ks.load(in, provider.getStorePassword()); }
    return ks;
  }

  private final ISecurityInfoProvider provider;
  private final Logger log;
  private final ICoreExemptionStore exemptions = new ICoreExemptionStore() {};
}
