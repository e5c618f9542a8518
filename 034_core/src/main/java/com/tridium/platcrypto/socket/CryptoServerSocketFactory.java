package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ISecurityInfoProvider;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.baja.io.net.IServerSocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Makes SSL/TLS server sockets that present the key store's certificate under the alias
 * (any, when the alias is null), trust the trust store's certificates when clients must
 * authenticate, and speak the protocols the tag names.
 */
public class CryptoServerSocketFactory
  implements IServerSocketFactory
{
  public CryptoServerSocketFactory(ISecurityInfoProvider provider, String tag, boolean needClientAuth, String keyAlias)
    throws Exception
  {
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
    kmf.init(CoreCryptoManager.get(provider).getKeyStore(), provider.getStorePassword());
    KeyManager[] keys = kmf.getKeyManagers();
    if (keyAlias != null) keys = new KeyManager[] { new AliasKeyManager((X509ExtendedKeyManager)keys[0], keyAlias) };
    context = SSLContext.getInstance("TLS");
    context.init(keys, CryptoClientSocketFactory.trustManagers(CoreCryptoManager.get(provider).getTrustStore()), null);
    this.protocols = CryptoClientSocketFactory.protocols(context, tag);
    this.needClientAuth = needClientAuth;
  }

  public ServerSocket createServerSocket(int port, int backlog)
    throws IOException
  {
    SSLServerSocket socket = (SSLServerSocket)context.getServerSocketFactory().createServerSocket(port, backlog);
    socket.setEnabledProtocols(protocols);
    socket.setNeedClientAuth(needClientAuth);
    return socket;
  }

  /** Presents only the alias's key. */
  static class AliasKeyManager
    extends X509ExtendedKeyManager
  {
    AliasKeyManager(X509ExtendedKeyManager keys, String alias) { this.keys = keys; this.alias = alias; }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) { return alias; }
    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) { return alias; }
    public String[] getServerAliases(String keyType, Principal[] issuers) { return new String[] { alias }; }
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) { return alias; }
    public String[] getClientAliases(String keyType, Principal[] issuers) { return new String[] { alias }; }
    public X509Certificate[] getCertificateChain(String alias) { return keys.getCertificateChain(alias); }
    public PrivateKey getPrivateKey(String alias) { return keys.getPrivateKey(alias); }

    private final X509ExtendedKeyManager keys;
    private final String alias;
  }

  private final SSLContext context;
  private final String[] protocols;
  private final boolean needClientAuth;
}
