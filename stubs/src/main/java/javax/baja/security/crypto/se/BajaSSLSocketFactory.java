// Stand-in for the host framework's JNDI socket factory for LDAP over SSL: hands each socket on to the certificate manager's client socket factory.
package javax.baja.security.crypto.se;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.CertManagerFactory;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class BajaSSLSocketFactory extends SSLSocketFactory
{
  /** JNDI makes the factory it names through this, once per connection. */
  public static SocketFactory getDefault() { return new BajaSSLSocketFactory(); }

  public BajaSSLSocketFactory()
  {
    try { factory = (SSLSocketFactory)CertManagerFactory.getInstance().getClientSocketFactory(BSslTlsEnum.tlsv1); }
    catch (Exception e) { throw new IllegalStateException("no client socket factory from the certificate manager", e); }
  }

  public Socket createSocket() throws IOException { return factory.createSocket(); }
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return factory.createSocket(s, host, port, autoClose); }
  public Socket createSocket(String host, int port) throws IOException { return factory.createSocket(host, port); }
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return factory.createSocket(host, port, localHost, localPort); }
  public Socket createSocket(InetAddress host, int port) throws IOException { return factory.createSocket(host, port); }
  public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException { return factory.createSocket(host, port, localHost, localPort); }
  public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
  public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }

  private final SSLSocketFactory factory;
}
