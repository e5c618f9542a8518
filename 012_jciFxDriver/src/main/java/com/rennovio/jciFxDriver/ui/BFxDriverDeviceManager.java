package com.rennovio.jciFxDriver.ui;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BFxDriverDeviceManager is the FX device manager that N2 networks and device
 * folders put first among their views: their devices and device folders.
 */
public class BFxDriverDeviceManager
  extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFxDriverDeviceManager.class);

  protected MgrModel makeModel() { return new DeviceModel(this); }
}
