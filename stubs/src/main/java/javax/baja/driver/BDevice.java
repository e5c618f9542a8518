// Stand-in for the host framework's device: a component of a device network with status, fault cause and the ping callbacks.
package javax.baja.driver;

import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice
  extends BComponent
  implements BIPingable
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property health = newProperty(3, new BPingHealth(), null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);

  public abstract Type getNetworkType();

  public BDeviceExt[] getDeviceExts() { return getChildren(BDeviceExt.class); }

  /** A change of status is passed on to each device extension. */
  public void changed(Property p, Context cx)
  {
    if (p != status || !isRunning()) return;
    BDeviceExt[] exts = getDeviceExts();
    for (int i = 0; i < exts.length; i++) exts[i].updateStatus();
  }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFatalFault() { return false; }

  /** Ping now, on the caller's thread. */
  public void ping()
  {
    try { doPing(); }
    catch (Exception e) { pingFail(String.valueOf(e)); }
  }

  public BPingHealth getHealth() { return (BPingHealth)get(health); }

  public void pingOk()
  {
    getHealth().pingOk();
    if (isDown()) setStatus(BStatus.make(getStatus().getBits() & ~BStatus.DOWN));
  }

  public void pingFail(String cause)
  {
    getHealth().pingFail(cause);
    if (!isDown()) setStatus(BStatus.make(getStatus().getBits() | BStatus.DOWN));
  }

  /** Counted against the capacity licence when one is in use (the host's metrics); past a limit the device faults. */
  public void started() throws Exception
  {
    String over = com.tridium.sys.metrics.Metrics.isUsingCapacityLicensing() ? com.tridium.sys.metrics.Metrics.incrementDevice(this) : null;
    if (over != null) { setFaultCause("Capacity limit exceeded: " + over); setStatus(BStatus.make(getStatus().getBits() | BStatus.FAULT)); }
  }
}
