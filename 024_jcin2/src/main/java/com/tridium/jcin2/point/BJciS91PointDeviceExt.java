package com.tridium.jcin2.point;

import com.tridium.jcin2.BJciS91Device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point device extension for S91 devices. It pairs the S91 device type with the S91 proxy
 * extension type used for its points.
 */
public class BJciS91PointDeviceExt extends BJciN2PointDeviceExt

{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciS91PointDeviceExt.class);

  /** @return This component's type. */
  public Type getType() { return TYPE; }


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public Type getDeviceType()
    {
        return BJciS91Device.TYPE;
    }

    public Type getProxyExtType()
    {
        return BJciS91ProxyExt.TYPE;
    }    
}
