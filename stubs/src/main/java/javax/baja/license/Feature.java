// Stand-in for the host framework's licence feature (the refusing licence manager never hands one out).
package javax.baja.license;

public interface Feature
{
  String getVendorName();

  String getFeatureName();

  String get(String attribute);

  String[] list();

  boolean isExpired();

  void check() throws FeatureNotLicensedException;
}
