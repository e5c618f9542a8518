package com.tridium.ndedicatedMicros.camera;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A camera found by discovery.
 */
public class BDedicatedCameraDiscoveryLeaf extends BComponent {

  public static final Type TYPE = Sys.loadType(BDedicatedCameraDiscoveryLeaf.class);

  public Type getType()
  {
    return TYPE;
  }
}
