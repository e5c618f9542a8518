package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ISecurityInfoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.baja.io.net.IClientSocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes SSL/TLS client sockets that trust the certificates of the crypto core library's
 * trust store, speaking the protocols the tag names ("sslv3", "tlsv1", "sslv3andtlsv1").
 */
public class CryptoClientSocketFactory
  extends SSLSocketFactory
  implements IClientSocketFactory
{
  public CryptoClientSocketFactory(ISecurityInfoProvider provider, String tag)
    throws Exception
  {
    this(trusting(provider), tag);
  }

  protected CryptoClientSocketFactory(SSLContext context, String tag)
  {
    factory = context.getSocketFactory();
    protocols = protocols(context, tag);
  }

  /** A context that trusts the trust store of the provider's security directory. */
  static SSLContext trusting(ISecurityInfoProvider provider)
    throws Exception
  {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trustManagers(CoreCryptoManager.get(provider).getTrustStore()), null);
    return context;
  }

  /** PKIX trust in the store: the VM's default trust algorithm may be another's. */
  static TrustManager[] trustManagers(KeyStore store)
    throws Exception
  {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
    tmf.init(store);
    return tmf.getTrustManagers();
  }

  /** The context's protocols that the tag names: SSLv3 for "ssl", every TLS version for "tls". */
  static String[] protocols(SSLContext context, String tag)
  {
    ArrayList list = new ArrayList();
    String[] all = context.getSupportedSSLParameters().getProtocols();
    for (int i = 0; i < all.length; i++)
      if ((all[i].startsWith("TLS") && tag.indexOf("tls") >= 0) || (all[i].equals("SSLv3") && tag.indexOf("ssl") >= 0)) list.add(all[i]);
    return (String[])list.toArray(new String[list.size()]);
  }

  private Socket enable(Socket socket)
  {
    ((SSLSocket)socket).setEnabledProtocols(protocols);
    return socket;
  }

  public Socket createSocket() throws IOException { return enable(factory.createSocket()); }
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return enable(factory.createSocket(s, host, port, autoClose)); }
  public Socket createSocket(String host, int port) throws IOException { return enable(factory.createSocket(host, port)); }
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return enable(factory.createSocket(host, port, localHost, localPort)); }
  public Socket createSocket(InetAddress host, int port) throws IOException { return enable(factory.createSocket(host, port)); }
  public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException { return enable(factory.createSocket(host, port, localHost, localPort)); }

  public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
  public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }

  private final SSLSocketFactory factory;
  private final String[] protocols;
}
