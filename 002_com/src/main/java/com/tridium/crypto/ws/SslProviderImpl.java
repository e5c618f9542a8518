/*
 * Workstation SSL provider: a JCA provider that maps the TridiumX509 trust-manager algorithm to
 * the workstation TrustFactoryImpl and serves SSL sockets through ISocketFactory. The constructor
 * registers that mapping, makes TridiumX509 the default trust-manager algorithm and adds itself to
 * the Security provider list. The socket methods delegate to the JVM default SSL factories, and
 * both timeout overloads always throw IOException.
 */
package com.tridium.crypto.ws;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.Provider;
import java.security.Security;

import javax.baja.io.net.ISocketFactory;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class SslProviderImpl extends Provider implements ISocketFactory
{

////////////////////////////////////////////////////////////////
//javax.baja.io.net.ISocketFactory
////////////////////////////////////////////////////////////////

  public ServerSocket createServerSocket(int port) throws IOException
  {
    return SSLServerSocketFactory.getDefault().createServerSocket(port);
  }

  public ServerSocket createServerSocket(int port, int backlog) throws IOException
  {
    return SSLServerSocketFactory.getDefault().createServerSocket(port, backlog);
  }

  public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException
  {
    return SSLServerSocketFactory.getDefault().createServerSocket(port, backlog, address);
  }

  public Socket createSocket(InetAddress address, int port) throws IOException
  {
    return SSLSocketFactory.getDefault().createSocket(address, port);
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
  {
    return SSLSocketFactory.getDefault().createSocket(address, port, localAddress, localPort); 
  }

  public Socket createSocket(String host, int port) throws IOException, UnknownHostException
  {
    return SSLSocketFactory.getDefault().createSocket(host, port); 
  }

  public Socket createSocket(String host, int port, InetAddress address, int localPort) throws IOException, UnknownHostException
  {
    return SSLSocketFactory.getDefault().createSocket(host, port, address, localPort);
  }

  public Socket createSocket(InetAddress address, int port, int timeout) throws IOException
  {
    // A caller asking for a connect timeout gets an IOException, and no socket is created.
    throw new IOException("unsupported operation: timeout");
  }

  public Socket createSocket(String host, int port, int timeout) throws IOException, UnknownHostException
  {
    throw new IOException("unsupported operation: timeout");
  }

////////////////////////////////////////////////////////////////
//Ctor
////////////////////////////////////////////////////////////////
  public SslProviderImpl()
  {
    super("TWSP", 1.0,"Tridium Workstation SSL Provider");
    // Only this security property is set here, with no class loader or system property changes.
    // TrustManagerFactory.getDefaultAlgorithm reads this value.
    Security.setProperty("ssl.TrustManagerFactory.algorithm", "TridiumX509");
    put("TrustManagerFactory.TridiumX509", "com.tridium.crypto.ws.TrustFactoryImpl");
    // addProvider does nothing when a provider of the same name is already installed, so a second
    // instance leaves the provider list unchanged.
    Security.addProvider(this);
  }
}
