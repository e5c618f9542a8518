// Stand-in for the host platform's station-side platform service: a service its container starts when the platform and the licence allow, with polling while subscribed.
package com.tridium.platform;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPlatformService extends BComponent implements BIService
{
  public static final Property platformServiceDescription = newProperty(Flags.READONLY, "", null);
  public String getPlatformServiceDescription() { return getString(platformServiceDescription); }
  public void setPlatformServiceDescription(String v) { setString(platformServiceDescription, v, null); }

  public static final Action savePlatformServiceProperties = newAction(0, null);
  public void savePlatformServiceProperties() { invoke(savePlatformServiceProperties, null, null); }

  public static final Action poll = newAction(Flags.HIDDEN, null);
  public void poll() { invoke(poll, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformService.class);

  public Type[] getServiceTypes() { return new Type[] { getType() }; }
  public int getSlotFlags() { return 0; }

  /** The licence feature the container checks before start, or null for none. */
  public String getLicenseFeature() { return null; }
  public String getLicenseVendor() { return "tridium"; }

  public boolean isValidPlatform() { return true; }
  public boolean hasNavChildren() { return true; }

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  /** Reads the service's settings from the platform before start. */
  public void loadPlatformServiceProperties() {}
  /** Writes the service's settings to the platform. */
  public void doSavePlatformServiceProperties() throws Exception {}
  /** The station has started. */
  public void doStationStarted(BStation station) {}

  protected boolean startPollTimerOnSubscribe() { return false; }
  public BRelTime getPollFrequency() { return BRelTime.makeSeconds(5); }
  public void doPoll(Context cx) {}

  public void subscribed()
  {
    if (startPollTimerOnSubscribe() && isRunning()) pollTicket = Clock.schedulePeriodically(this, getPollFrequency(), poll, null);
  }

  public void unsubscribed()
  {
    if (pollTicket != null) pollTicket.cancel();
    pollTicket = null;
  }

  /** The container's start: the platform check, the licence check, the settings, then serviceStarted. */
  boolean startPlatformService()
  {
    if (!isValidPlatform()) { log.message(getType() + " is not valid on this platform, not started"); return false; }
    try
    {
      if (getLicenseFeature() != null) Sys.getLicenseManager().checkFeature(getLicenseVendor(), getLicenseFeature());
      loadPlatformServiceProperties();
      serviceStarted();
      return true;
    }
    catch (Exception e)
    {
      log.error(getType() + " not started: " + e);
      return false;
    }
  }

  private Clock.Ticket pollTicket;
  static final Log log = Log.getLog("platform");
}
