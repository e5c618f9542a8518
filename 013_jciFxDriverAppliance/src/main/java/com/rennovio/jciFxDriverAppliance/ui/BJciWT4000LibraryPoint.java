/*
 * Declares a library point type that adds six Niagara properties on top of BJciLibraryPoint: three
 * strings locating a Modbus register, a byte and a bit within it, two strings holding condition
 * tests, and a boolean export flag. Each property is created with flags 0 and no facets,
 * defaulting to an empty string or false, and is read and written only through its getter and
 * setter pair. The four-argument constructor hands every value to the parent, while the
 * no-argument one keeps all the defaults.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciWT4000LibraryPoint extends from BJciLibraryPoint
 */

public class BJciWT4000LibraryPoint
  extends BJciLibraryPoint
{  

  public static final Property ModbusRegister = newProperty(0, "", null) ;
  public String getModbusRegister() { return getString(ModbusRegister); }
  public void setModbusRegister(String v) { setString(ModbusRegister, v, null); }

  public static final Property RegisterByte = newProperty(0, "", null) ;
  public String getRegisterByte() { return getString(RegisterByte); }
  public void setRegisterByte(String v) { setString(RegisterByte, v, null); }
  
  public static final Property RegisterBit = newProperty(0, "", null) ;
  public String getRegisterBit() { return getString(RegisterBit); }
  public void setRegisterBit(String v) { setString(RegisterBit, v, null); }
  
  public static final Property condition1Test = newProperty(0, "", null) ;
  public String getCondition1Test() { return getString(condition1Test); }
  public void setCondition1Test(String v) { setString(condition1Test, v, null); }
  
  public static final Property condition2Test = newProperty(0, "", null) ;
  public String getCondition2Test() { return getString(condition2Test); }
  public void setCondition2Test(String v) { setString(condition2Test, v, null); }
  
  /**
   * Only this property is a boolean, so unset points report false rather than an empty string.
   */
  public static final Property exportTag = newProperty(0, false, null) ;
  public boolean getExportTag() { return getBoolean(exportTag); }
  public void setExportTag(boolean v) { setBoolean(exportTag, v, null); }

  /**
   * Name, proxy type, description and writability belong to the parent; the six added properties
   * keep their defaults here.
   */
  public BJciWT4000LibraryPoint(String name, String proxyType, String description, boolean isWritable) 
    {super(name, proxyType, description, isWritable ); }
  public BJciWT4000LibraryPoint() {  }
////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciWT4000LibraryPoint.class);
  
}
