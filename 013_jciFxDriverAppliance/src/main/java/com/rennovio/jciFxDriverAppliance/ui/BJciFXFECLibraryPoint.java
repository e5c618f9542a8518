/*
 * Library point record for FEC entries that adds CAF BACnet object id, two condition tests, an
 * export flag and a BACnet property name to the base library point. Each field is a Baja property
 * with a typed getter and setter, and sets pass a null context.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

  /**
   * Values default to empty strings and false.
   */
  public class BJciFXFECLibraryPoint
      extends BJciLibraryPoint
{
/*+ ------------------------------------------------------------ BEGIN BAJ-AUTO */

  public static final Property CAFBacoid = newProperty(0, "", null);
    public String getCAFBacoid() { return getString(CAFBacoid); }
    public void setCAFBacoid(String v) { setString(CAFBacoid, v, null); } 

  public static final Property condition1Test = newProperty(0, "", null);
  public String getCondition1Test() { return getString(condition1Test); }
  public void setCondition1Test(String v) { setString(condition1Test, v, null); } 

  public static final Property condition2Test = newProperty(0, "", null);
  public String getCondition2Test() { return getString(condition2Test); }
  public void setCondition2Test(String v) { setString(condition2Test, v, null); } 

   /**
    * Boolean flag, defaulting to false, unlike the string fields around it.
    */
   public static final Property exportTag = newProperty(0, false, null);
  public boolean getExportTag() { return getBoolean(exportTag); }
  public void setExportTag(boolean v) { setBoolean(exportTag, v, null); }

   public static final Property bacnetProperty = newProperty(0, "", null);
  public String getBacnetProperty() { return getString(bacnetProperty); }
  public void setBacnetProperty(String v) { setString(bacnetProperty, v, null); } 

  /**
   * Type registered with the Baja type system for this class.
   */
  public static final Type TYPE = Sys.loadType(BJciFXFECLibraryPoint.class);

  public Type getType() { return TYPE; }
/*+ ------------------------------------------------------------ END BAJ-AUTO */

 public BJciFXFECLibraryPoint()
 {
 }
 
 /**
  * Passes the four values to the base library point; the FEC-specific fields keep their defaults.
  */
 public BJciFXFECLibraryPoint(String value, String key, String point, boolean visible)
 {
   super(value, key, point, visible);
 }
 
 }
