/*
 * Declares the accessors an N2 file parser exposes for its target device, numeric address and
 * network. setDeviceInfo sets the network, name and address in one call.
 */
package com.rennovio.jciN2Parser;

import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;

public abstract interface BJciParseN2File
{
  public abstract int getN2DeviceAddress();

  public abstract void setN2DeviceAddress(int n2DeviceAddress);

  public abstract void setN2Device(BJciN2Device n2Device);

  public abstract BJciN2Device getN2Device();

  public abstract void setN2Network(BJciN2Network n2Network);

  public abstract BJciN2Network getN2Network();

  public abstract void setDeviceInfo(BJciN2Network network, String devName, Integer devAddress);
}
