package examples;

import java.util.concurrent.CountDownLatch;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.job.BJobService;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;

import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.job.BJciN2DiscoverDevicesJob;
import com.tridium.jcin2.job.BJciN2DiscoveryDevice;
import com.tridium.jcin2.ping.BJciN2PingMonitor;
import com.tridium.jcin2.point.BJciN2BBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2OBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.point.BJciS91BooleanProxyExt;
import com.tridium.jcin2.point.BJciS91NumericProxyExt;
import com.tridium.jcin2.point.BSetpointAction;

import stubs.n2.N2Bus;

/**
 * Runs the N2 driver of 024_jcin2 in a station against the N2 line stand-in (stubs.n2.N2Bus):
 * N2 Open controllers at 1 and 2, a VMA at 3 and a DX-9100 at 4.
 *
 *   java examples.N2Example [stopAddress] [value]
 *
 * Discovers addresses 1 to stopAddress (default 6), adds the devices found with some points,
 * brings them online, reads the points, writes value (default 42) through them, and prints what
 * the points and the controllers then hold.
 */
public class N2Example
{
  public static void main(String[] args)
    throws Exception
  {
    int stop = args.length > 0 ? Integer.parseInt(args[0]) : 6;
    double value = args.length > 1 ? Double.parseDouble(args[1]) : 42;

    N2Bus bus = new N2Bus(0);
    bus.addSamples();
    bus.start();
    System.setProperty("baja.serial.COM1", "127.0.0.1:" + bus.getPort());

    BStation station = new BStation();
    station.getServices().add("JobService", new BJobService());
    BJciN2Network net = new BJciN2Network();
    station.getDrivers().add("N2", net);
    station.start();
    System.out.println("network  " + net.getStatus() + " " + net.getFaultCause());

    // The licence check above refused the network. From here the example drives the code that
    // follows the check: it opens the comm as the licensed network does at start.
    net.startComm();

    // discovery
    BDeviceDiscoveryConfig cfg = new BDeviceDiscoveryConfig();
    cfg.setStopAddress(stop);
    BJciN2DiscoverDevicesJob job = (BJciN2DiscoverDevicesJob)net.submitDeviceDiscoveryJob(cfg).get();
    while (!job.getJobState().isComplete()) Thread.sleep(50);
    System.out.println("discover 1.." + stop + " " + job.getJobState());
    BJciN2DiscoveryDevice[] found = job.getChildren(BJciN2DiscoveryDevice.class);
    for (int i=0; i<found.length; i++)
    {
      BJciN2DiscoveryDevice d = found[i];
      System.out.println("  address " + d.getAddress() + ": code 0x" + Integer.toHexString(d.getDeviceCode()) + ", " + d.getControllerType() + (d.getSystem91() ? ", System 91" : ""));
      BJciN2Device dev = (BJciN2Device)BJciN2Device.getTypeInfo(d.getDeviceCode(), d.getSystem91()).getType().getInstance();
      dev.setAddress(d.getAddress());
      addPoints(dev);
      net.add("dev" + d.getAddress(), dev);
    }

    // online: identify, then ping
    BJciN2Device[] devs = net.getChildren(BJciN2Device.class);
    for (int i=0; i<devs.length; i++)
    {
      devs[i].doPing();
      devs[i].doPing();
      System.out.println(devs[i].getName() + "     " + devs[i].getStatus() + " " + devs[i].getType() + " code 0x" + Integer.toHexString(devs[i].getDeviceCode()) + ", " + devs[i].getControllerType() + ", firmware " + devs[i].getFirmwareVersion() + ", clock " + bus.get(devs[i].getAddress()).clock);
    }

    // reads
    for (int i=0; i<devs.length; i++)
    {
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j=0; j<pts.length; j++) ((BJciN2ProxyExt)pts[j].getProxyExt()).forceRead();
    }
    settle(net);
    print(net, "read");

    // writes: value to every writable point, as the point's level 8 (manual) value
    for (int i=0; i<devs.length; i++)
    {
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j=0; j<pts.length; j++)
      {
        if (!pts[j].isWritablePoint()) continue;
        BJciN2ProxyExt ext = (BJciN2ProxyExt)pts[j].getProxyExt();
        if (pts[j] instanceof BNumericPoint) ext.setWriteValue(new BStatusNumeric(value, manual()));
        else ext.setWriteValue(new javax.baja.status.BStatusBoolean(value != 0, manual()));
        ext.forceWrite();
      }
    }
    settle(net);
    settle(net);
    print(net, "write " + value);
    System.out.println("  controller 1 AO1 " + ((N2Bus.N2Open)bus.get(1)).point(3, 1).current() + ", BO2 " + ((N2Bus.N2Open)bus.get(1)).point(4, 2).current()
      + "; VMA AO2 level 8 " + ((N2Bus.Vma)bus.get(3)).point(3, 2).priority[8] + "; DX AO1 " + ((N2Bus.Dx)bus.get(4)).getN(1350) + " override bits " + ((N2Bus.Dx)bus.get(4)).get(1351));

    // setpoints
    for (int i=0; i<devs.length; i++)
    {
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j=0; j<pts.length; j++)
      {
        BSetpointAction sp = (BSetpointAction)pts[j].get("Setpoint");
        if (sp != null) sp.invoke(pts[j], pts[j] instanceof BNumericPoint ? (javax.baja.sys.BValue)BDouble.make(value + 1) : BBoolean.FALSE);
      }
    }
    settle(net);
    settle(net);
    print(net, "setpoint " + (value + 1));

    // release: a null write value releases the override
    for (int i=0; i<devs.length; i++)
    {
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j=0; j<pts.length; j++)
      {
        if (!pts[j].isWritablePoint()) continue;
        BJciN2ProxyExt ext = (BJciN2ProxyExt)pts[j].getProxyExt();
        javax.baja.status.BStatusValue v = (javax.baja.status.BStatusValue)ext.getWriteValue().newCopy();
        v.setStatusNull(true);
        ext.setWriteValue(v);
        ext.forceWrite();
      }
    }
    settle(net);
    settle(net);
    print(net, "release");
    System.out.println("  controller 1 AO1 override " + ((N2Bus.N2Open)bus.get(1)).point(3, 1).override + "; VMA AO2 level 8 " + ((N2Bus.Vma)bus.get(3)).point(3, 2).priority[8] + "; DX AO1 override bits " + ((N2Bus.Dx)bus.get(4)).get(1351));

    // change of state: the controllers change values, the next ping brings them in
    ((N2Bus.N2Open)bus.get(1)).point(1, 1).value = value + 2;
    ((N2Bus.Vma)bus.get(3)).point(3, 2).relinquish = value + 3;
    ((N2Bus.Dx)bus.get(4)).set(6, 0x00);
    for (int i=0; i<devs.length; i++) devs[i].doPing();
    BJciN2Device dx = (BJciN2Device)net.get("dev4");
    if (dx != null) for (int i=0; i<11; i++) ((com.tridium.jcin2.BJciS91Device)dx).backgroundPoll();
    print(net, "change of state");

    // the ping monitor: a controller that stops answering goes down and comes back
    BJciN2PingMonitor monitor = (BJciN2PingMonitor)net.getMonitor();
    monitor.setPingDelay(BRelTime.make(250));
    bus.get(2).silent = true;
    monitor.started();
    Thread.sleep(4000);
    System.out.println(net.get("dev2") == null ? "" : ("silent   dev2 " + ((BJciN2Device)net.get("dev2")).getStatus()));
    bus.get(2).silent = false;
    Thread.sleep(4000);
    System.out.println(net.get("dev2") == null ? "" : ("answers  dev2 " + ((BJciN2Device)net.get("dev2")).getStatus()));
    monitor.stopped();

    station.stop();
    bus.close();
  }

  /** Points on each kind of device: inputs read only, outputs and internal values writable. */
  static void addPoints(BJciN2Device dev)
  {
    String t = dev.getType().getTypeName();
    if (t.equals("JciN2ODevice"))
    {
      add(dev, "AI1", new BNumericPoint(), new BJciN2ONumericProxyExt(), 1, 1);
      if (dev.getAddress() != 1) return;
      add(dev, "BI1", new BBooleanPoint(), new BJciN2OBooleanProxyExt(), 2, 1);
      add(dev, "AO1", new BNumericWritable(), new BJciN2ONumericProxyExt(), 3, 1);
      add(dev, "BO2", new BBooleanWritable(), new BJciN2OBooleanProxyExt(), 4, 2);
      add(dev, "ADF1", new BNumericWritable(), new BJciN2ONumericProxyExt(), 5, 1);
      add(dev, "ADI1", new BNumericWritable(), new BJciN2ONumericProxyExt(), 6, 1);
      add(dev, "BD1", new BBooleanWritable(), new BJciN2OBooleanProxyExt(), 7, 1);
    }
    else if (t.equals("JciN2BDevice"))
    {
      add(dev, "AI1", new BNumericPoint(), new BJciN2BNumericProxyExt(), 1, 1);
      BJciN2ProxyExt cov = new BJciN2BNumericProxyExt();
      cov.add("useCov", BBoolean.TRUE);
      add(dev, "AO2", new BNumericWritable(), cov, 3, 2);
      add(dev, "ADI1", new BNumericWritable(), new BJciN2BNumericProxyExt(), 6, 1);
      add(dev, "BD1", new BBooleanWritable(), new BJciN2BBooleanProxyExt(), 7, 1);
    }
    else
    {
      add(dev, "AI1", new BNumericPoint(), new BJciS91NumericProxyExt(), 1, 1);
      add(dev, "BI1", new BBooleanPoint(), new BJciS91BooleanProxyExt(), 2, 1);
      add(dev, "AO1", new BNumericWritable(), new BJciS91NumericProxyExt(), 3, 1);
      add(dev, "ADF1", new BNumericPoint(), new BJciS91NumericProxyExt(), 5, 1);
      add(dev, "ADI1", new BNumericPoint(), new BJciS91NumericProxyExt(), 6, 1);
      add(dev, "PMK1", new BNumericWritable(), new BJciS91NumericProxyExt(), 9, 1);
    }
  }

  static void add(BJciN2Device dev, String name, BControlPoint pt, BJciN2ProxyExt ext, int npt, int npa)
  {
    ext.setNetworkPointType(BJciN2ObjectType.make(npt));
    ext.setNetworkPointAddress(npa);
    pt.setProxyExt(ext);
    dev.getPoints().add(name, pt);
  }

  static BStatus manual() { return BStatus.make(0, BFacets.make("activeLevel", BInteger.make(8))); }

  /** Wait for the work posted to the network so far to be done. */
  static void settle(BJciN2Network net)
    throws InterruptedException
  {
    CountDownLatch done = new CountDownLatch(1);
    net.postAsync(done::countDown);
    done.await();
  }

  static void print(BJciN2Network net, String title)
  {
    System.out.println(title);
    BJciN2Device[] devs = net.getChildren(BJciN2Device.class);
    for (int i=0; i<devs.length; i++)
    {
      StringBuffer s = new StringBuffer("  " + devs[i].getName() + ":");
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j=0; j<pts.length; j++) s.append(' ').append(pts[j].getName()).append('=').append(pts[j].getStatusValue());
      System.out.println(s);
    }
  }
}
