/*
 * Static helpers that question the running environment: the license's brand feature, a station's
 * FX driver service, and the module manager. Each helper prints diagnostics to standard output and
 * turns any exception into false, so callers always get a plain yes or no.
 */
package com.rennovio.jciTools;

import com.rennovio.jciFxDriver.BFxService;
import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

public class JciToolUtil
{
  static String vendorTridium = "Tridium";
  static String featureBrand = "brand";
  static String facilityExplorerBrandId = "FacExp";

  /**
   * Returns true only when the "brand" feature under vendorTridium exists, passes check(), is not
   * expired, and its "brandId" equals facilityExplorerBrandId ignoring case. Every other path
   * returns false.
   */
  public static boolean isFacilityExplorerBrand()
  {
    boolean bIsFacExp = false;
    try {
      
      System.out.println("isFacilityExplorerBrand, Sys home = "+Sys.getBajaHome()+"\t, getLicenseManager: "+Sys.getLicenseManager());
      Feature[] f = Sys.getLicenseManager().getFeatures();
      System.out.println("isFacilityExplorerBrand, feat cnt = "+f.length);
      
      for (int i = 0; i < f.length; i++)
      {
        Feature feature = f[i];
        System.out.println("isFacilityExplorerBrand, feature = "+feature.getFeatureName()+", "+feature.getVendorName());
      }
      // The loop above only prints; the decision rests on this direct lookup of one vendor and
      // feature pair.
      Feature feature = Sys.getLicenseManager().getFeature( vendorTridium, featureBrand ) ; 
      if (feature == null)
      {
        System.out.println("isFacilityExplorerBrand, Sys Host = "+Sys.getHostId()+"\t, getLicenseManager: "+Sys.getLicenseManager());
        return false;
      }
      
      // check() will throw an exception if the feature has expired
      feature.check();

      // An expired brand license is not a facExp brand license.
      if ( feature.isExpired()) return false;
      
      // Check the brand ID.  If it is facilityExplorerBrandId then 
      // we have a facExp brand license.
      String brandId = feature.get( "brandId" );

      System.out.println("Brand Vendor: "+feature.getVendorName()+"\t, feature: "+feature.getFeatureName()+"\t, expired: "+feature.isExpired()+"\t, Brand ID: "+brandId);
      // If the feature has no "brandId" value, this call throws and the catch below turns the
      // result into false.
      if (brandId.equalsIgnoreCase(facilityExplorerBrandId))
      {
        return true;
      }

      // Otherwise we have some other brand.  
      // List all of the keys and display their values.
      
      String[] s = feature.list();
      // For any other brand, each key and value is printed and the method still returns false.
      for (int j=0; j<s.length; ++j)
      {
        String key = s[j];
        String value = feature.get(key);
        System.out.println("   brand values: "+key+"\t/ "+value);
      }

      return bIsFacExp;
    }
    catch(Exception e)
    {
      System.out.println("License Exception: "+e);
    }
    
    
    return bIsFacExp;
  } 
  
  public static boolean  isFacExpBrand(BOrd actOrd  )
  {
    boolean bFacExpBrand = false;
    
    try
    {
      System.out.println("jciTools.isFacExpBrand actOrd = "+actOrd);
  
      // Resolves the FX driver service relative to actOrd. A failed resolve or a failed cast to
      // BFxService falls into the catch and yields false.
      BOrd ordex = BOrd.make(actOrd, "service:jciFxDriver:FxService ");
      BFxService jciFxService = (BFxService)ordex.get();
      // A found service counts as the brand only when its status is ok; any other status leaves
      // the result false.
      if (jciFxService.getStatus().isOk()) bFacExpBrand = true;
    }
    catch(Exception e)
    {
      System.out.println("jciTools.isFacExpBrand ERROR ");
      e.printStackTrace();
      bFacExpBrand = false;
    }
  
   
    return bFacExpBrand;
  }
  
  /**
   * Asks the module manager to load the named module. A non-null module means present; a null
   * result or any exception means absent.
   */
  public static boolean  isModuleLoaded(String moduleName  )
  {
    try
    {
      NModule module = Nre.moduleManager.loadModule(moduleName);
      if (module != null)
      {
        System.out.println("...jciTools get Module Manager, module: "+moduleName+" EXISTS!  "+module );
        return true;
      }
      System.out.println("...jciTools get Module Manager, module: "+moduleName+" Does not EXIST!" );
      return false;
    }
    catch(Exception e)
    {
      System.out.println("...jciTools get Module Manager, module: "+moduleName+", Not Found - "+e.getMessage() );
      return false;
    }
  }

}
