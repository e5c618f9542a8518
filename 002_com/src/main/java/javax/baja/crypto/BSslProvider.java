/*
 * Configurable SSL provider component whose properties name the key store and trust store as ords,
 * along with their types and passwords and a console debug flag. When the crypto service calls
 * initProvider, this class registers the TKS provider and chooses an SSL implementation class by
 * operating system and VM vendor. It creates that class as its socket factory and copies the store
 * settings into the javax.net.ssl system properties. Each ISocketFactory method then sets the
 * current thread's context class loader to this class's loader and forwards the call, so
 * initProvider must run first; otherwise impl is null and calls throw NullPointerException.
 */
package javax.baja.crypto;

import com.tridium.crypto.TksProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.Security;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.io.net.ISocketFactory;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSslProvider extends BProvider implements ISocketFactory
{


////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public boolean getConsoleDebug() { return getBoolean(consoleDebug); }
  public void setConsoleDebug(boolean v) { setBoolean(consoleDebug, v, null); }
  public static final Property consoleDebug = newProperty(0,
    false,
    null);
  
  public BOrd getKeyStore() { return (BOrd)get(keyStore); }
  public void setKeyStore(BOrd v) { set(keyStore, v, null); }
  /**
   * The key store and trust store ords default to the same file, so keys and trusted certificates
   * come from one store unless one of them is changed.
   */
  public static final Property keyStore = newProperty(0,
    BOrd.make("file:!security/ssl.tks"),
    null);
  
  public BPassword getKeyStorePassword() { return (BPassword)get(keyStorePassword); }
  public void setKeyStorePassword(BPassword v) { set(keyStorePassword, v, null); }
  /**
   * initProvider copies the plain value of this password into a system property.
   */
  public static final Property keyStorePassword = newProperty(0,
    BPassword.make("tridium"),
    null);

  public String getKeyStoreType() { return getString(keyStoreType); }
  public void setKeyStoreType(String v) { setString(keyStoreType, v, null); }
  /**
   * This string goes unchanged into the javax.net.ssl.keyStoreType system property.
   */
  public static final Property keyStoreType = newProperty(0,
    "TKS",
    null);
  
  public BOrd getTrustStore() { return (BOrd)get(trustStore); }
  public void setTrustStore(BOrd v) { set(trustStore, v, null); }
  public static final Property trustStore = newProperty(0,
    BOrd.make("file:!security/ssl.tks"),
    null);

  public BPassword getTrustStorePassword() { return (BPassword)get(trustStorePassword); }
  public void setTrustStorePassword(BPassword v) { set(trustStorePassword, v, null); }
  public static final Property trustStorePassword = newProperty(0,
    BPassword.make("tridium"),
    null);

  public String getTrustStoreType() { return getString(trustStoreType); }
  public void setTrustStoreType(String v) { setString(trustStoreType, v, null); }
  public static final Property trustStoreType = newProperty(0,
    "TKS",
    null);


  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
//javax.baja.io.net.ISocketFactory
////////////////////////////////////////////////////////////////

  public ServerSocket createServerSocket(int port) throws IOException
  {
    // The thread keeps this context loader after the call returns.
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createServerSocket(port);
  }

  public ServerSocket createServerSocket(int port, int backlog) throws IOException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createServerSocket(port, backlog);
  }

  public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createServerSocket(port, backlog, address);
  }

  public Socket createSocket(InetAddress address, int port) throws IOException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createSocket(address, port);
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createSocket(address, port, localAddress, localPort);
  }

  public Socket createSocket(String host, int port) throws IOException, UnknownHostException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createSocket(host, port);
  }

  public Socket createSocket(String host, int port, InetAddress address, int localPort) throws IOException, UnknownHostException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createSocket(host, port, address, localPort);
  }

  public Socket createSocket(InetAddress address, int port, int timeout) throws IOException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    // With either the ws or the me implementation, this timeout overload throws IOException.
    return impl.createSocket(address, port, timeout);
  }

  public Socket createSocket(String host, int port, int timeout) throws IOException, UnknownHostException
  {
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    return impl.createSocket(host, port, timeout);
  }

  public String getFilePath(BOrd ord) throws IOException
  {
    // Takes the last query of the parsed ord, which must be a FilePath or the cast throws
    // ClassCastException, and maps it through the file system to a local path string.
    OrdQuery q[] = ord.parse();
    FilePath file = (FilePath)q[q.length-1];
    return BFileSystem.INSTANCE.pathToLocalFile(file).getPath();
  }
    
  public void initProvider()
  {
    try
    {
      // Slots are loaded so that the property getters below read the stored values.
      loadSlots();
      // The same context loader used by the socket methods is set before any provider is created.
      Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
      
      Security.addProvider(new TksProvider());
      
      String os = System.getProperty("os.name");
      String vm = System.getProperty("java.vm.vendor");

      String impl = null;
      // Both checks ignore case. On QNX, the ws implementation is chosen only when the VM vendor
      // equals the string in the code, and otherwise the me implementation is used; every other OS
      // gets ws. For example, os.name "QNX" with a different vendor loads
      // com.tridium.crypto.me.SslProviderImpl. A null os.name or vendor throws, and the outer
      // catch logs it, leaving impl unset.
      if(os.toLowerCase().equalsIgnoreCase("qnx"))
      {
        if (vm.toLowerCase().equalsIgnoreCase("Sun Microsystems Inc."))
          impl = "com.tridium.crypto.ws.SslProviderImpl";
        else
          impl = "com.tridium.crypto.me.SslProviderImpl";
      }
      else impl = "com.tridium.crypto.ws.SslProviderImpl";

      try
      {
        // Creating the me implementation runs its constructor, which changes the provider list and
        // the system class loader. If creation fails, the failure is logged and the store
        // properties below are still set.
        this.impl = (ISocketFactory)(Class.forName(impl)).newInstance();
        Log.getLog("crypto").trace("SSL Provider Impl: " + impl);
      }
      catch (Exception ex) 
      { Log.getLog("crypto").error("Failure instantiating ssl provider: " + impl, ex); }

      // An exception from getFilePath skips all the remaining properties. javax.net.debug is set
      // only when consoleDebug is true and is not cleared here.
      System.setProperty("javax.net.ssl.keyStore",       getFilePath(getKeyStore()));
      System.setProperty("javax.net.ssl.keyStoreType",   getKeyStoreType());
      System.setProperty("javax.net.ssl.keyStorePassword", getKeyStorePassword().getValue());
      System.setProperty("javax.net.ssl.trustStore",     getFilePath(getTrustStore()));
      System.setProperty("javax.net.ssl.trustStoreType", getTrustStoreType());
      System.setProperty("javax.net.ssl.trustStorePassword", getTrustStorePassword().getValue());
      if(getConsoleDebug()) System.setProperty("javax.net.debug", "all");
    }
    catch (Exception ex) { Log.getLog("crypto").error("Failure initialing the ssl provider", ex); }
  }

  
  
  /**
   * Socket factory chosen in initProvider; null until that method succeeds.
   */
  ISocketFactory impl;

  static Class bSslProviderClass;
  /**
   * Registers the type during static initialisation, using classOf to resolve BSslProvider from
   * its array-type name.
   */
  public static final Type TYPE = Sys.loadType(bSslProviderClass != null ? bSslProviderClass : (bSslProviderClass = classOf("[Ljavax.baja.crypto.BSslProvider;", false)));

 /**
  * Returns the component type when isThis is false, so "[Ljavax.baja.crypto.BSslProvider;" yields
  * BSslProvider. A missing class becomes NoClassDefFoundError.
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
