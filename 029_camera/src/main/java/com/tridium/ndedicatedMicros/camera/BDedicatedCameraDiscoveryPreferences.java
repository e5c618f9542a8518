/*
 * Supplies discovery settings for the camera driver, naming BDedicatedCameraDiscoveryLeaf as the
 * type of each discovered entry and always reporting that discovery needs a job.
 */
package com.tridium.ndedicatedMicros.camera;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDedicatedCameraDiscoveryPreferences extends BNDiscoveryPreferences {

  /**
   * Loaded once from this class and returned by getType for every instance.
   */
  public static final Type TYPE = Sys.loadType(BDedicatedCameraDiscoveryPreferences.class);

  public Type getType()
  {
    return TYPE;
  }

  @Override
  public Type getDiscoveryLeafType()
  {
    return BDedicatedCameraDiscoveryLeaf.TYPE;
  }

  public boolean getNeedsJob()
  {
    return true;
  }
}
