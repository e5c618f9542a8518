// Stand-in for the host framework's licence manager: holds no licence, so every check refuses.
package javax.baja.license;

public final class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();

  private LicenseManager() {}

  public Feature[] getFeatures() { return new Feature[0]; }

  public Feature getFeature(String vendor, String feature) { throw new FeatureNotLicensedException(vendor + ":" + feature); }

  public Feature checkFeature(String vendor, String feature) { return getFeature(vendor, feature); }

  public String getHostId()
  {
    try { return "Host-" + java.net.InetAddress.getLocalHost().getHostName(); }
    catch (java.net.UnknownHostException e) { return "Host-unknown"; }
  }

  /** Print the licences held (none) to standard out. */
  public void dump() { System.out.println(this + ", host id " + getHostId()); }

  public String toString() { return "LicenseManager (no licences)"; }
}
