/*
 * Network extension that can only be placed under an Mbus network or an Mbus device.
 */
package com.tridium.mbus.mspec;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.BMbusNetwork;

import javax.baja.driver.BNetworkExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BManuSpecDataNetworkExt
 *
 */
public class BManuSpecDataNetworkExt
    extends BNetworkExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()  { return TYPE; }
  public static final Type TYPE = Sys.loadType( BManuSpecDataNetworkExt.class );

  public boolean isParentLegal( BComponent c)
  {
    // Any other parent, including null, is rejected.
    if( !(c instanceof BMbusNetwork) && !(c instanceof BMbusDevice) )
    {
      return false;
    }
    return true;
  }

}
