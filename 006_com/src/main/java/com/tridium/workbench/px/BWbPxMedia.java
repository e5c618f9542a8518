/*
 * Exposes one shared BPxMedia instance through INSTANCE; the private constructor keeps code
 * outside the class from making others.
 */
package com.tridium.workbench.px;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxMedia;

/**
 * BWbPxMedia is the workbench's BPxMedia singleton.
 */
public class BWbPxMedia
  extends BPxMedia
{
  public Type getType() { return TYPE; }

  private BWbPxMedia()
  {
  }

  public final static BWbPxMedia INSTANCE = new BWbPxMedia();

  static Class bWbPxMediaClass;

  /**
   * The class is looked up by name only while the cache field is null, and a failed lookup
   * surfaces as NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(bWbPxMediaClass == null ? (bWbPxMediaClass = classForName("com.tridium.workbench.px.BWbPxMedia")) : bWbPxMediaClass);

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
