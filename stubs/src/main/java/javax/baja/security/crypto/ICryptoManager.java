// Stand-in for the host framework's certificate manager: makes the SSL socket factories of the station.
package javax.baja.security.crypto;

import javax.baja.io.net.IClientSocketFactory;

public interface ICryptoManager
{
  IClientSocketFactory getClientSocketFactory(BSslTlsEnum tls) throws Exception;

  javax.baja.io.net.IServerSocketFactory getServerSocketFactory(BSslTlsEnum tls, boolean needClientAuth, String keyAlias) throws Exception;

  /** The station's own certificates, by alias. */
  IKeyStore getKeyStore() throws Exception;
}
