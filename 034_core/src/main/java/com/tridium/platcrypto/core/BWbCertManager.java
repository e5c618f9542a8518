/*
 * Supplies Workbench with a crypto manager component backed by the core crypto manager.
 * Construction sets the JVM default HTTPS socket factory to a TLSv1 Workbench client factory
 * inside a privileged block, then obtains the core manager. The store and provider-info getters
 * wrap that manager's objects on first use and cache the wrappers under the object lock. The base
 * directory is the workbench folder, and server socket factories and factory class names are
 * unsupported.
 */
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.platcrypto.socket.CryptoWbClientSocketFactory;
import com.tridium.sys.Nre;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.io.net.IClientSocketFactory;
import javax.baja.io.net.IServerSocketFactory;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implements {@code IExtCryptoManager}, which serves as the certificate aware SSL
 * socket factory and TrustStore and KeyStore conduit.
 *
 */
public class BWbCertManager 
  extends BComponent 
  implements IExtCryptoManager
{

/*-  BEGIN BAJA AUTO GENERATED CODE -*/


//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbCertManager.class);


/*-  END BAJA AUTO GENERATED CODE  -*/

  public static BWbCertManager make()
    throws Exception
  {
    // Same as the public constructor, including its side effect on the default HTTPS factory.
    return new BWbCertManager();
  }

  /**
   * Get the Swing TrustStore.
   */
  public synchronized IKeyStore getTrustStore()
    throws Exception
  {
    // Relies on the manager set at the end of the constructor; the first call wraps its trust
    // store, later calls reuse that wrapper.
    if (trustKeyStore == null) trustKeyStore = new NKeyStore(cryptoManager.getTrustStore());
    return trustKeyStore;
  }


  /**
   * Get the Swing KeyStore.
   */
  public synchronized IKeyStore getKeyStore()
    throws Exception
  {
    // Lazily wraps and caches the core key store.
    if (keyStore == null) keyStore = new NKeyStore(cryptoManager.getKeyStore());
    return keyStore;
  }

  public synchronized ICoreExemptionStore getExemptionStore() 
    throws Exception
  {
    // Lazily wraps and caches the core exemption store.
    if (exemptionStore == null) exemptionStore = new NExemptionStore(cryptoManager.getExemptionStore());
    return exemptionStore;
  }

  public synchronized IProviderInfo getProviderInfo() 
    throws Exception
  {
    // Lazily wraps and caches the core provider info.
    if (providerInfo == null) providerInfo = new NProviderInfo(cryptoManager.getProviderInfo());
    return providerInfo;
  }
  
  /**
   * Get the local file base directory.
   */
  public File getBaseDir() 
  {
    try
    {
      // "file:!workbench" resolves to the workbench folder under the file root; if that fails, the
      // fallback is the workbench folder under baja home.
      return new File(getFilePath(BOrd.make("file:!workbench")));
    }
    catch (Exception e)
    {
      return new File(Sys.getBajaHome(), "workbench");
    }
  }


  /**
   * Get a Swing ServerSocketFactory.
   */
  public IServerSocketFactory getServerSocketFactory(BSslTlsEnum tls, boolean needClientAuth, String keyAlias)
    throws Exception
  {
    // Workbench only opens client connections through this manager.
    throw new UnsupportedOperationException("not supported by workbench");
  }

  /**
   * Get a Swing ClientSocketFactory.
   */
  public IClientSocketFactory getClientSocketFactory(BSslTlsEnum tls)
    throws Exception
  {
    // A new factory per call, built from the security info provider and the protocol tag.
    return new CryptoWbClientSocketFactory(Nre.getSecurityInfoProvider(), 
      tls.getTag());
  }

  /**
   * Get the client socket factory class name.
   */
  public String getClientSocketFactoryClass(BSslTlsEnum tls)
    throws Exception
  {
    throw new UnsupportedOperationException("not supported by the workbench");
  }

  public ICoreCryptoManager getCoreCryptoManager()
  {
    // Returns the manager made in the constructor; it is never created lazily here.
    return cryptoManager;
  }

  /**
   * The last parsed query must be a FilePath, or the cast throws and getBaseDir falls back.
   */
  private final static String getFilePath(BOrd ord) throws IOException
  {
    OrdQuery[] queries = ord.parse();
    FilePath filePath = (FilePath)queries[queries.length-1];
    return BFileSystem.INSTANCE.pathToLocalFile(filePath).getPath();
  }
  
  public BIcon getIcon() { return icon; }
  
  private static Log log = Log.getLog("crypto"); 
  private static Lexicon lex = Lexicon.make("platCrypto");
  private static final BIcon icon = BIcon.std("files/certificate.png");
  
  private ICoreCryptoManager cryptoManager;
  private NKeyStore trustKeyStore;
  private NKeyStore keyStore;
  private NExemptionStore exemptionStore;
  private NProviderInfo providerInfo;

  /**
   * Starts with no manager and no cached wrappers.
   */
  private final void initFields()
  {
    cryptoManager = null;
    trustKeyStore = null;
    keyStore = null;
    exemptionStore = null;
    providerInfo = null;
  }

  public BWbCertManager()
    throws Exception
  {
    initFields();
    // The trace message is logged before the default socket factory is set.
    log.trace("WbCryptoFactory started");
    
    try
    {
      // doPrivileged makes the default factory change run with this code's permissions rather than
      // those of the callers on the stack.
      AccessController.doPrivileged(new PrivilegedExceptionAction()
      {
        @Override
        public Object run()
          throws Exception
        {
          HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) getClientSocketFactory(BSslTlsEnum.tlsv1));
          return null;
        }
      });
    }
    catch (PrivilegedActionException paex)
    {
      // Unwraps the exception thrown inside the action and rethrows it, so construction fails with
      // the real cause.
      throw (Exception)paex.getException();
    }
    
    // Reached only when setting the default factory succeeds; if it throws, construction fails
    // before any manager is assigned.
    cryptoManager = CoreCryptoManager.get(Nre.getSecurityInfoProvider());
  }
}
