// Stand-in for the host framework's device network: a driver's network with its status, ping monitor and tuning policies; at start it asks its licence feature and faults when refused.
package javax.baja.driver;

import java.util.ArrayList;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork
  extends BComponent
  implements BIDeviceFolder, javax.baja.sys.BIService
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public static final Action ping = newAction(0, null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  /** The licence feature the network needs; null when it needs none. */
  public Feature getLicenseFeature() { return null; }

  /** A refused licence faults the network and nothing else is started. */
  public void started() throws Exception
  {
    try
    {
      Feature f = getLicenseFeature();
      if (f != null) f.check();
    }
    catch (LicenseException e)
    {
      configFatal("Not licensed: " + e.getMessage());
      return;
    }
    // counted against the capacity licence when one is in use (the host's metrics); past a limit the network faults
    String over = com.tridium.sys.metrics.Metrics.isUsingCapacityLicensing() ? com.tridium.sys.metrics.Metrics.incrementNetwork(this) : null;
    if (over != null) { configFatal("Capacity limit exceeded: " + over); return; }
    getMonitor().started();
  }

  public void stopped() throws Exception
  {
    getMonitor().stopped();
  }

  public void configFatal(String cause)
  {
    fatal = true;
    setFaultCause(cause);
    setStatus(BStatus.make(getStatus().getBits() | BStatus.FAULT));
  }

  /** Reports a configuration the network cannot run with: the network is in fault for that cause. */
  public void configFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.make(getStatus().getBits() | BStatus.FAULT));
  }

  public boolean isFatalFault() { return fatal; }
  public boolean isDisabled() { return !getEnabled(); }
  public boolean isDown() { return getStatus().isDown(); }

  /** A network is a service of the device network type. */
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}
  public void pingOk() { setStatus(BStatus.make(getStatus().getBits() & ~BStatus.DOWN)); }
  public void pingFail(String cause) { setStatus(BStatus.make(getStatus().getBits() | BStatus.DOWN)); }

  /** The network of this device folder: the network itself. */
  public BDeviceNetwork getNetwork() { return this; }

  /** The devices below this network, through its device folders. */
  public BDevice[] getDevices()
  {
    ArrayList<BDevice> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BDevice[0]);
  }

  private static void collect(BComponent c, ArrayList<BDevice> list)
  {
    for (BComponent kid : c.getChildComponents())
    {
      if (kid instanceof BDevice) list.add((BDevice)kid);
      else if (kid instanceof BDeviceFolder) collect(kid, list);
    }
  }

  public Log getLog() { return Log.getLog(getName()); }

  private boolean fatal;
}
