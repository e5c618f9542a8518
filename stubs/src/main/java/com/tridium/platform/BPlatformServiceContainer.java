// Stand-in for the host platform's container of platform services (PlatformServices in the station's Services): starts and stops them, and tells them the station has started.
package com.tridium.platform;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceContainer extends BComponent implements BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceContainer.class);

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public void serviceStarted() throws Exception
  {
    BPlatformService[] services = getChildren(BPlatformService.class);
    for (int i = 0; i < services.length; i++)
      if (services[i].startPlatformService()) started.add(services[i]);
  }

  public void serviceStopped() throws Exception
  {
    for (int i = 0; i < started.size(); i++)
    {
      try { started.get(i).serviceStopped(); }
      catch (Exception e) { BPlatformService.log.error(started.get(i).getType() + " stop failed", e); }
    }
    started.clear();
  }

  public void stationStarted()
  {
    for (int i = 0; i < started.size(); i++) started.get(i).doStationStarted(Sys.getStation());
  }

  private final ArrayList<BPlatformService> started = new ArrayList<>();
}
