// Stand-in for the host framework's brand: the brand id of the licence; with no licence there is no brand.
package com.tridium.sys.license;

import javax.baja.sys.Sys;

public class Brand
{
  /** The licence's brand id, or null when no licence names one. */
  public static String getBrandId()
  {
    try { return Sys.getLicenseManager().getFeature("Tridium", "brand").get("brand.id"); }
    catch (Exception e) { return null; }
  }
}
