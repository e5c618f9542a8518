/*
 * Sets up SSL for an embedded JVM and hands out SSL sockets through the ISocketFactory interface.
 * The constructor registers this object as a JCA provider that maps the TridiumX509 trust-manager
 * algorithm to TrustFactoryImpl, and sets both Security and System properties to that algorithm.
 * It then appends crypto.jar from the Baja home to the system class loader by reflection, adds
 * further providers and names the socket-factory implementation classes. The socket methods
 * delegate to the JVM default SSL factories, so the constructor should run before the first socket
 * is made for these settings to apply. Both timeout overloads always throw IOException.
 */
package com.tridium.crypto.me;

import com.tridium.crypto.TksProvider;

import cryptix.jce.provider.CryptixCrypto;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.security.Provider;
import java.security.Security;

import javax.baja.io.net.ISocketFactory;
import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class SslProviderImpl extends Provider implements ISocketFactory
{


////////////////////////////////////////////////////////////////
//javax.baja.io.net.ISocketFactory
////////////////////////////////////////////////////////////////

  public ServerSocket createServerSocket(int port) throws IOException
  {
    // Uses the JVM-wide default SSL server socket factory, which is chosen through the
    // ssl.ServerSocketFactory.provider property that the constructor sets.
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
    super("TESP", 1.0,"Tridium Embedded SSL Provider");
    // The trust manager settings are written both as security properties and as system properties,
    // so either lookup resolves to TridiumX509.
    Security.setProperty("sun.ssl.trustmanager.type", "TridiumX509");
    Security.setProperty("ssl.TrustManagerFactory.algorithm", "TridiumX509");
    System.setProperty("sun.ssl.trustmanager.type",   "TridiumX509");
    System.setProperty("ssl.TrustManagerFactory.algorithm", "TridiumX509");
    // Maps the TridiumX509 algorithm to TrustFactoryImpl in this provider's table, and the
    // addProvider call right after makes that mapping visible to TrustManagerFactory lookups.
    put("TrustManagerFactory.TridiumX509", "com.tridium.crypto.me.TrustFactoryImpl");
    Security.addProvider(this);

    try
    {
      // Builds a file URL for crypto.jar in the modules directory under the Baja home.
      URL crypto =
        (new File(Sys.getBajaHome().getAbsolutePath() + "/modules/crypto.jar")).
        toURI().toURL();
      // If the system loader is not a URLClassLoader, the cast throws ClassCastException, which
      // the outer catch only logs.
      URLClassLoader cl = (URLClassLoader) ClassLoader.getSystemClassLoader();
      try
      {
        // addURL is protected on URLClassLoader, so it is fetched with getDeclaredMethod and made
        // accessible. classOf resolves URLClassLoader and URL from their array-type names and
        // caches them in the static fields.
        Method add =
          ((classUrlClassLoader != null ? classUrlClassLoader :
          (classUrlClassLoader = classOf("[Ljava.net.URLClassLoader;",
                                         false))))
          .getDeclaredMethod("addURL",
                             new Class
                             [] {classUrl != null ? classUrl :
                             (classUrl = classOf("[Ljava.net.URL;", false))});
        add.setAccessible(true);
        add.invoke(cl, new Object[] {crypto});
      }
      catch (Exception ex)
      {
        // Any reflection failure becomes an IOException that the outer catch logs, and none of the
        // providers below are then added.
        throw new IOException("Could not add crypto.jar to "
                              + "SystemClassLoader, SSL will not not be available");
      }
      // These run only after crypto.jar has been added. Each addProvider appends at the end of the
      // list, so these providers rank below any already installed.
      Security.addProvider(new TksProvider());
      Security.addProvider(new CryptixCrypto());
      Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
      // If no provider is registered under that name, this call does nothing.
      Security.removeProvider("J9JSSE");
      // The socket and server-socket factory class names are written both as security properties
      // and as system properties.
      Security.setProperty("ssl.SocketFactory.provider",
                           "com.sun.net.ssl.internal.ssl.SSLSocketFactoryImpl");
      Security.setProperty("ssl.ServerSocketFactory.provider",
                           "com.sun.net.ssl.internal.ssl.SSLServerSocketFactoryImpl");
      System.setProperty("ssl.SocketFactory.provider",
                         "com.sun.net.ssl.internal.ssl.SSLSocketFactoryImpl");
      System.setProperty("ssl.ServerSocketFactory.provider",
                         "com.sun.net.ssl.internal.ssl.SSLServerSocketFactoryImpl");
    }
    catch (Exception e)
    {
      // Errors are logged and not rethrown, so the object is still constructed even when the SSL
      // setup is only partly done.
      Log.getLog("crypto").error("Error creating provider: " + e);
    }
  }

  /**
   * Class objects filled lazily by the reflective lookup in the constructor.
   */
  static Class classUrl;
  static Class classUrlClassLoader;

  /**
   * Resolves a class by name; with isThis false it returns the component type, so
   * "[Ljava.net.URL;" yields URL. A missing class is rethrown as NoClassDefFoundError.
   */
  static Class classOf(String name, boolean isThis)
  {
    try
    {
      Class classForName = Class.forName(name);
      return isThis ? classForName : classForName.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
