// Stand-in for the host framework's ping monitor: while started, pings the network's enabled devices once per ping frequency.
package javax.baja.driver.ping;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingMonitor
  extends BStruct
{
  public static final Property pingEnabled = newProperty(0, true, null);
  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);

  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  public BDeviceNetwork getNetwork() { return (BDeviceNetwork)getParent(); }

  public BIPingable[] getPingables() { return getNetwork().getDevices(); }

  public boolean isPingEnabled(BIPingable p)
  {
    return getPingEnabled() && !(p instanceof BDevice && ((BDevice)p).isDisabled());
  }

  public void started() throws Exception
  {
    thread = new Thread(this::pingLoop, "PingMonitor:" + getNetwork().getName());
    thread.setDaemon(true);
    thread.start();
  }

  public void stopped() throws Exception
  {
    if (thread != null) thread.interrupt();
    thread = null;
  }

  private void pingLoop()
  {
    while (thread == Thread.currentThread())
    {
      for (BIPingable p : getPingables())
      {
        try { if (isPingEnabled(p)) p.doPing(); }
        catch (Exception e) { if (p instanceof BDevice) ((BDevice)p).pingFail(String.valueOf(e)); }
      }
      try { Thread.sleep(getPingFrequency().getMillis()); } catch (InterruptedException e) { return; }
    }
  }

  private volatile Thread thread;
}
