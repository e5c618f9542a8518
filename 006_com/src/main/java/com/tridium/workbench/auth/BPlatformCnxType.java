/*
 * Marker object type for a platform connection that carries no state and shows the standard
 * platform icon. Its TYPE is loaded through classForName, which caches the Class and turns a
 * missing class into NoClassDefFoundError.
 */
package com.tridium.workbench.auth;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformCnxType extends BObject
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformCnxType.typeClass == null ? (BPlatformCnxType.typeClass = classForName("com.tridium.workbench.auth.BPlatformCnxType")) : BPlatformCnxType.typeClass);
  
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("platform.png");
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
