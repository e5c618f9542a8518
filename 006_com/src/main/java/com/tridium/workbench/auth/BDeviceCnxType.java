package com.tridium.workbench.auth;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Type used to represent a device connection. Its only behavior is the device.png icon.
 */
public class BDeviceCnxType extends BObject
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceCnxType.typeClass == null ? (BDeviceCnxType.typeClass = classForName("com.tridium.workbench.auth.BDeviceCnxType")) : BDeviceCnxType.typeClass);
  
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("device.png");
  }
  
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }  

  private static Class typeClass;
}
