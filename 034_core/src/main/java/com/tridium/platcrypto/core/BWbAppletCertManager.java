/*
 * Gives the applet a crypto manager component that supplies only client socket factories and a new
 * applet crypto manager. The trust store, key store, exemption store, provider info, server socket
 * factory, client factory class name and base directory calls all throw
 * UnsupportedOperationException. It carries status, javaxNetDebug and unrestrictedPolicyFiles
 * properties; no shown method reads them.
 */
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.platcrypto.socket.CryptoWbAppletClientSocketFactory;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.baja.io.net.IClientSocketFactory;
import javax.baja.io.net.IServerSocketFactory;
import javax.baja.log.Log;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Wb Applet implementation of IExtCryptoManager.
 *
 */
public class BWbAppletCertManager
  extends BComponent 
  implements IExtCryptoManager
{

/*-  BEGIN BAJA AUTO GENERATED CODE -*/


  public static final Property status = newProperty(3, BStatus.stale, null);
  public BStatus getStatus()                 { return (BStatus)get(status);          }
  public void setStatus(BStatus v)           { set(status, v, null);                }

  public static final Property javaxNetDebug = newProperty(0, false, null);
  public boolean getJavaxNetDebug()                 { return getBoolean(javaxNetDebug);          }
  public void setJavaxNetDebug(boolean v)           { setBoolean(javaxNetDebug, v, null);                }

  public static final Property unrestrictedPolicyFiles = newProperty(3, false, null);
  public boolean getUnrestrictedPolicyFiles()                 { return getBoolean(unrestrictedPolicyFiles);          }
  public void setUnrestrictedPolicyFiles(boolean v)           { setBoolean(unrestrictedPolicyFiles, v, null);                }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbAppletCertManager.class);


/*-  END BAJA AUTO GENERATED CODE  -*/

  public static BWbAppletCertManager make()
    throws Exception
  {
    // Same as calling the public constructor, which does no setup.
    return new BWbAppletCertManager();
  }

  /**
   * Get the Swing TrustStore.
   */
  public synchronized IKeyStore getTrustStore()
    throws IOException, GeneralSecurityException
  {
    // Applet callers must not rely on store access; each store getter throws the same way.
    throw new UnsupportedOperationException("not supported by the applet");
  }


  /**
   * Get the Swing KeyStore.
   */
  public synchronized IKeyStore getKeyStore()
    throws IOException, GeneralSecurityException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  public ICoreExemptionStore getExemptionStore()
    throws IOException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  public IProviderInfo getProviderInfo()
    throws IOException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }


  /**
   * Get a Swing ServerSocketFactory.
   */
  public IServerSocketFactory getServerSocketFactory(BSslTlsEnum tls, boolean needClientAuth, String keyAlias)
    throws Exception
  {
    // Only client sockets are available in the applet.
    throw new UnsupportedOperationException("not supported by the applet");
  }

  /**
   * Get a Swing ClientSocketFactory.
   */
  public IClientSocketFactory getClientSocketFactory(BSslTlsEnum tls)
    throws Exception
  {
    // Unlike the Workbench and service versions, the factory gets only the protocol tag and no
    // security info provider.
    return new CryptoWbAppletClientSocketFactory(tls.getTag());
  }

  /**
   * Get the client socket factory class name.
   */
  public String getClientSocketFactoryClass(BSslTlsEnum tls)
    throws Exception
  {
    // Unsupported in the applet.
    throw new UnsupportedOperationException("not supported by the applet");
  }

  /**
   * Get a new applet crypto manager.
   */
  public ICoreCryptoManager getCoreCryptoManager()
  {
    // A new manager is created on every call; none is cached, so callers get separate instances.
    return new WbAppletCryptoManager();
  }
  
  public File getBaseDir() 
  {
    // The applet has no local base directory to offer.
    throw new UnsupportedOperationException("not supported by the applet");
  }
  
  public BIcon getIcon() { return icon; }
  
  private static Log log = Log.getLog("crypto"); 
  /**
   * The lexicon named "platCrypto" supplies the icon path below.
   */
  private static Lexicon lex = Lexicon.make("platCrypto");
  /**
   * The key "cert.x16.icon" is looked up with the lock icon as the default when the lexicon lacks
   * it.
   */
  private static final BIcon icon = BIcon.make(lex.get("cert.x16.icon", "module://icons/x16/lock.png"));
  
  /**
   * No fields need setting, so construction does nothing.
   */
  public BWbAppletCertManager()
    throws Exception
  {
  }
}
