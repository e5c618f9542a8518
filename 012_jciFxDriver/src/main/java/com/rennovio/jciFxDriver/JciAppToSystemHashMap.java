/*
 * Builds a case-insensitive lookup from application names to system type names, held as a raw
 * HashMap of lower-cased String keys to String values. The constructor fills it from the Systems
 * resource bundle, lower-casing each key, and falls back to a built-in table when loading throws.
 * Callers must lower-case a name before calling get, or the lookup misses. The navigation ORD is
 * only stored here, through the constructor or setNavOrd.
 */
package com.rennovio.jciFxDriver;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.baja.naming.BOrd;
import javax.baja.util.Lexicon;

public class JciAppToSystemHashMap extends HashMap implements Map
{
  static final Lexicon lex = Lexicon.make(JciAppToSystemHashMap.class);
  private static final String propertiesPath = new String("file:^Properties/Systems.properties");
  public BOrd navOrd;

  /**
   * Built-in table used when the bundle can't be loaded; several names share one value, so
   * "Packaged Rooftop" and "Rooftop Unit (UNT)" both give "RoofTop".
   */
  private final void setDefaultProperties()
  {
    put((new String("Rooftop Applications")).toLowerCase(),(new String("RoofTop")));
    put((new String("Packaged Rooftop")).toLowerCase(),(new String("RoofTop")));
    put((new String("Unit Vent")).toLowerCase(),(new String("UnitVentilator")));
    put((new String("Fan Coil")).toLowerCase(),(new String("FanCoil")));
    put((new String("TC Fan Coil")).toLowerCase(),(new String("TCFanCoil")));
    put((new String("Heat Pump")).toLowerCase(),(new String("HeatPump")));
    put((new String("Single Duct")).toLowerCase(),(new String("VavSingleDuct")));
    put((new String("Dual Duct")).toLowerCase(),(new String("VavDualDuct")));
    put((new String("VMA Single Duct")).toLowerCase(),(new String("VmaSingleDuct")));
    put((new String("VMA Dual Duct")).toLowerCase(),(new String("VmaDualDuct")));
    put((new String("Air Handlers MA Single Path")).toLowerCase(),(new String("MixedAirSingleDuct")));
    put((new String("Air Handlers MA Dual Path")).toLowerCase(),(new String("MixedAirDualDuct")));
    put((new String("Air Handlers 100% OA Single Path")).toLowerCase(),(new String("100PctOASingleDuct")));
    put((new String("Air Handlers 100% OA Dual Path")).toLowerCase(),(new String("100PctOADualDuct")));
    put((new String("Rooftop Unit (UNT)")).toLowerCase(),(new String("RoofTop")));
    put((new String("Damper Assembly (VAV)")).toLowerCase(),(new String("VavSingleDuct")));
    put((new String("Damper Assembly (VMA)")).toLowerCase(),(new String("VmaSingleDuct")));
    
  }

  public void print()
  {
    System.out.println("printing system type from file");
    // Each entry prints in the map's key=value form, in no fixed order.
    Iterator itr = this.entrySet().iterator();
    Object o;
    while (itr.hasNext())
    {
      o = itr.next();
      System.out.println("system prop entry is " + o.toString());
      
    }
  }

  public void setNavOrd(BOrd navOrd)
  {
    this.navOrd = navOrd;
  }
  
  public JciAppToSystemHashMap(BOrd ord)
  {
    navOrd = ord;

    try
    {
      // keys from the Systems resource bundle are stored lower case
      ResourceBundle systemMapBundle = ResourceBundle.getBundle("com.rennovio.jciFxDriver.Systems");
      if (systemMapBundle != null)
      {
        Enumeration sysKey = systemMapBundle.getKeys();
        while (sysKey.hasMoreElements())
        {
          String key = (String) sysKey.nextElement();
          // Bundle keys that differ only in case collapse to one entry, and the last one read
          // wins.
          put(key.toLowerCase(), systemMapBundle.getString(key));
        }
        return;
      }
      System.out.println("calling setDefaultProperties because bundle is null");
      setDefaultProperties();
    }
    catch (Exception e)
    {
      // A missing bundle makes getBundle throw MissingResourceException, which lands here, so the
      // defaults are loaded and the stack trace is printed afterwards.
      System.out.println("calling setDefaultProperties because exception when opening bundle");
      setDefaultProperties();
      e.printStackTrace();
    }
  }
}
