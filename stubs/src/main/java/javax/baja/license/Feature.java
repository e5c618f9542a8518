// Stand-in for the host framework's licence feature (the refusing licence manager never hands one out).
package javax.baja.license;

public interface Feature
{
  String getVendorName();

  String getFeatureName();

  String get(String attribute);

  /** An attribute: def when it is not set. */
  default String get(String attribute, String def) { String v = get(attribute); return v == null ? def : v; }

  String[] list();

  /** A boolean attribute: def when it is not set. */
  default boolean getb(String attribute, boolean def) { String v = get(attribute); return v == null ? def : v.equals("true"); }

  boolean isExpired();

  void check() throws FeatureNotLicensedException;
}
