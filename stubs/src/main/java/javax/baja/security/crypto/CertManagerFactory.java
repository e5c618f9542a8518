// Stand-in for the host framework's certificate manager lookup: the running station's service that is a certificate manager, if any.
package javax.baja.security.crypto;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public final class CertManagerFactory
{
  /** The first service of the running station that is a certificate manager, or null. */
  public static ICryptoManager getInstance()
  {
    BComponent[] services = Sys.getServices(BComponent.TYPE);
    for (int i = 0; i < services.length; i++)
      if (services[i] instanceof ICryptoManager) return (ICryptoManager)services[i];
    return null;
  }

  public static boolean isCertManagerActive() { return getInstance() != null; }
}
