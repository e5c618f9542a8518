// Stand-in for the host platform's serial port service of QNX controllers (it has no settings here).
package com.tridium.platSerial.qnx;

import com.tridium.platform.BPlatformService;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSerialPortPlatformServiceQnx
  extends BPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialPortPlatformServiceQnx.class);
}
