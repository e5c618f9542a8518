/*
 * Runs as a platform service that acts as the crypto manager for a host. It hands out TLS client
 * and server socket factories built from the Nre security info provider. It also wraps the trust
 * store, key store, exemption store and provider info of an underlying core crypto manager. The
 * constructor registers a "crypto" Fox channel if the prototype registry lacks one, and
 * serviceStopped removes it. serviceStarted sets the JVM default HTTPS socket factory and picks
 * the core manager by session type; getCoreCryptoManager does the same lazily if called first, and
 * each store wrapper is built once from that manager and cached.
 */
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.fox.BCryptoChannel;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platcrypto.socket.CryptoClientNoArgSocketFactory;
import com.tridium.platcrypto.socket.CryptoClientSocketFactory;
import com.tridium.platcrypto.socket.CryptoClientSslSocketFactory;
import com.tridium.platcrypto.socket.CryptoClientSslTlsSocketFactory;
import com.tridium.platcrypto.socket.CryptoClientTlsSocketFactory;
import com.tridium.platcrypto.socket.CryptoServerSocketFactory;
import com.tridium.platcrypto.util.Logger;
import com.tridium.platform.BPlatformService;
import com.tridium.sys.Nre;

import java.io.File;
import java.io.IOException;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.io.net.IClientSocketFactory;
import javax.baja.io.net.IServerSocketFactory;
import javax.baja.log.Log;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implements {@code IExtCryptoManager}, which serves as the certificate aware SSL
 * socket factory and TrustStore and KeyStore conduit.
 *
 */
@SuppressWarnings("unused")
public final class BCertManagerService 
  extends BPlatformService
  implements IExtCryptoManager, ICryptoManagerProvider
{ 
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertManagerService.class);

  public final Type[] getServiceTypes()
  {
    return new Type[] { com.tridium.platcrypto.core.BCertManagerService.TYPE };
  }

  /*+ ------------------------------------------------------------  END BAJA AUTO GENERATED CODE  ------------------------------------------------------------ +*/

  public final boolean isValidPlatform()
  {
    // The VM name is compared ignoring case, so "J9" or "j9" both block install, with an error
    // logged.
    if (System.getProperty("java.vm.name").equalsIgnoreCase("J9"))
    {
      Log.getLog("crypto").error("Unable to install new crypto service with the j9 vm");
      return false;
    }
    //if we're on a platform that may have the obsolete crypto service installed
    try
    {
      //then use its existence, or lack thereof, to control which
      //service is configured
      if (Nre.serviceManager.getService("crypto:CryptoService") == null)
      {
        // With no legacy CryptoService registered, nothing competes with this service.
        return true;
      }
      else
      {
        // A registered legacy service blocks this one; only a warning is logged, and the service
        // reports an invalid platform.
        Log.getLog("crypto").warning("Unable to install new crypto service while legacy crypto.jar is installed");
        return false;
      }
    }
    catch (Exception e)
    {
      //no crypto jar on this platform
      return true;
    }
  }

  /**
   * Install of this service is tied to the "crypto" license feature.
   */
  public final String getLicenseFeature() { return "crypto"; }

  public final int getSlotFlags() { return 1; }

  public final synchronized void serviceStarted()
    throws Exception
  {
    // Base start runs first; then the default HTTPS factory is set to a TLSv1 client factory from
    // this service, and then the core manager is chosen.
    super.serviceStarted();

    // HACK: set platform-wide https/provider impl to use correct baja ssl socket factory
    HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory)getClientSocketFactory(BSslTlsEnum.tlsv1));

    // The session type alone decides which core manager is used, and it replaces any manager
    // created earlier by getCoreCryptoManager.
    BISession session = getSession();

    if (session instanceof BLocalHost)
    {
      // Unlike getCoreCryptoManager, this call passes no Logger wrapping the "crypto" log.
      cryptoManager = CoreCryptoManager.get(Nre.getSecurityInfoProvider());
    }
    else if (session instanceof BFoxSession)
    {
      // A Fox session gets a channel-backed manager that is handed this service.
      cryptoManager = new ChannelCryptoManager(this);
    }
    else
    {
      // Any other session type makes start fail with an exception naming the session class.
      throw new Exception("unrecognized session: " + session.getClass().getName());
    }
  }

  /**
   * Service stopped callback.
   */
  public final void serviceStopped()
  throws Exception
  {
    super.serviceStopped();

    // Removes the channel the constructor registered; the lookup first means a missing entry is
    // simply left alone.
    BFoxChannelRegistry channelRegistry = BFoxChannelRegistry.getPrototype();

    if (channelRegistry.get("crypto") != null)
    {
      channelRegistry.remove("crypto");
    }
  }


  /**
   * Get the icon for this service.
   */
  public final BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("files/certificate.png");

  /**
   * Always false because there are no children.
   */
  public final boolean hasNavChildren() { return false; }

  /**
   * Get the TrustStore.
   */
  public final synchronized IKeyStore getTrustStore() throws Exception
  {
    // The wrapper is built on the first call and then reused; synchronized so two threads cannot
    // each build one.
    if (trustKeyStore == null) trustKeyStore = new NKeyStore(getCoreCryptoManager().getTrustStore());
    return trustKeyStore;
  }

  /**
   * Get the KeyStore.
   */
  public final synchronized IKeyStore getKeyStore() throws Exception
  {
    // Same lazy, cached pattern as the trust store, over the core key store.
    if (keyStore == null) keyStore = new NKeyStore(getCoreCryptoManager().getKeyStore());
    return keyStore; 
  }

  /**
   * Get the ExemptionStore.
   */
  public final synchronized ICoreExemptionStore getExemptionStore() throws Exception
  {
    // Wraps the core exemption store once and returns the same wrapper afterwards.
    if (exemptionStore == null) exemptionStore = new NExemptionStore(getCoreCryptoManager().getExemptionStore());
    return exemptionStore;
  }

  /**
   * Get the ProviderInfo.
   */
  public final synchronized IProviderInfo getProviderInfo() throws Exception
  {
    // Wraps the core provider info once and caches it.
    if (providerInfo == null) providerInfo = new NProviderInfo(getCoreCryptoManager().getProviderInfo());
    return providerInfo;
  }

  /**
   * Get the local file base directory.
   */
  public final File getBaseDir() 
  { 
    try
    {
      // "file:!" names the root of the local file space; any failure to resolve it falls back to
      // the baja home directory.
      return new File(getFilePath(BOrd.make("file:!")));
    }
    catch(Exception e)
    {
      return Sys.getBajaHome();
    }
  }
  
  /**
   * Get a ServerSocketFactory.
   */
  public final IServerSocketFactory getServerSocketFactory(BSslTlsEnum tls, boolean needClientAuth, String keyAlias)
    throws Exception 
  {
    // The enum tag passes the protocol choice as a string, with the client-auth flag and key alias
    // unchanged.
    return new CryptoServerSocketFactory(Nre.getSecurityInfoProvider(), tls.getTag(), needClientAuth, keyAlias);
  }

  /**
   * Get a ClientSocketFactory.
   */
  public final IClientSocketFactory getClientSocketFactory(BSslTlsEnum tls)
    throws Exception 
  {
    // Each call builds a new factory; nothing is cached.
    return new CryptoClientSocketFactory(Nre.getSecurityInfoProvider(), tls.getTag());
  }

  /**
   * Get a ClientSocketFactory class.
   */
  public final String getClientSocketFactoryClass(BSslTlsEnum tls)
    throws Exception 
  {
    // The provider is stored as static state on the no-arg factory on every call, whichever class
    // name is returned below.
    CryptoClientNoArgSocketFactory.setBaseDir(Nre.getSecurityInfoProvider());

    // ordinal 1 selects SSL only, 2 selects TLS only, anything else both
    switch(tls.getOrdinal())
    {
      case BSslTlsEnum.SSLV3: return CryptoClientSslSocketFactory.class.getCanonicalName();
      case BSslTlsEnum.TLSV1: return CryptoClientTlsSocketFactory.class.getCanonicalName();
    }

    return CryptoClientSslTlsSocketFactory.class.getCanonicalName();
  }

  /**
   * Get the CryptoManager for this certificate manager.
   */
  public final ICryptoManager getCryptoManager() { return this; }
      
  /**
   * Lazily creates the core manager by session type if serviceStarted has not yet set it.
   */
  public final synchronized ICoreCryptoManager getCoreCryptoManager() throws Exception
  {
    if (cryptoManager == null)
    { 
      BISession session = getSession();
   
      if (session instanceof BLocalHost)
      {
        // Local host gets the shared core manager with logging sent to the "crypto" log.
        cryptoManager = CoreCryptoManager.get(Nre.getSecurityInfoProvider(), new Logger(Log.getLog("crypto")));
      }
      else if (session instanceof BFoxSession)
      {
        cryptoManager = new ChannelCryptoManager(this);
      }
      else
      {
        throw new Exception("unrecognized session: " + session.getClass().getName());
      }
    }
    return cryptoManager;
  }
  
  /**
   * Takes the last query of the parsed ord as a FilePath; a different query type there throws
   * ClassCastException, which getBaseDir catches.
   */
  private final static String getFilePath(BOrd ord) throws IOException
  {
    OrdQuery[] queries = ord.parse();
    FilePath filePath = (FilePath)queries[queries.length-1];
    return BFileSystem.INSTANCE.pathToLocalFile(filePath).getPath();
  }
  
  /**
   * Clears the manager and all cached wrappers so each is built on first use.
   */
  private final void initFields()
  {
    cryptoManager = null;
    trustKeyStore = null;
    keyStore = null;
    exemptionStore = null;
    providerInfo = null;
  }
  
  /**
   * Shared by the getters below; set by serviceStarted or lazily by getCoreCryptoManager.
   */
  private ICoreCryptoManager cryptoManager;   
  private NKeyStore trustKeyStore;
  private NKeyStore keyStore;
  private NExemptionStore exemptionStore;
  private IProviderInfo providerInfo;
  
  /**
   * Constructing the service also makes sure the "crypto" Fox channel exists.
   */
  public BCertManagerService()
    throws Exception
  {
    initFields();
    // The description text comes from the lexicon key CertManagerService.description.
    setPlatformServiceDescription(getLexicon().getText("CertManagerService.description"));
    
    BFoxChannelRegistry channelRegistry = BFoxChannelRegistry.getPrototype();
    
    // The channel is added only when absent, so a second instance keeps the existing channel
    // rather than replacing it.
    if (channelRegistry.get("crypto") == null)
    {
      channelRegistry.add("crypto", new BCryptoChannel());
    }
  }
}
