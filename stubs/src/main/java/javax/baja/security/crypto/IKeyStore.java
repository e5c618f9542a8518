// Stand-in for the host framework's key store view of a certificate manager: its certificates by alias.
package javax.baja.security.crypto;

import java.security.cert.X509Certificate;

public interface IKeyStore
{
  /** The certificate under that alias, or null. */
  X509Certificate getCertificate(String alias) throws Exception;
}
