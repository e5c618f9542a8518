package com.tridium.ndedicatedMicros.camera;

import static org.junit.Assert.*;

import org.junit.Test;

public class BDedicatedCameraDiscoveryPreferencesTest
{
  @Test
  public void discoveryMakesCameraLeavesThroughAJob()
  {
    BDedicatedCameraDiscoveryPreferences prefs = new BDedicatedCameraDiscoveryPreferences();
    assertTrue(prefs.getDiscoveryLeafType().getInstance() instanceof BDedicatedCameraDiscoveryLeaf);
    assertTrue(prefs.getNeedsJob());
  }
}
