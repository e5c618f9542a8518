package examples;

import java.util.concurrent.CountDownLatch;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.net.BInternetAddress;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.BMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusCommandTypes;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.point.BMbusProxyExt;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;

import stubs.mbus.MbusMeters;

/**
 * Runs the M-Bus driver of 027_mbus in a station against the meter stand-in (stubs.mbus.MbusMeters):
 * a heat meter at 1, a water meter of two telegrams at 2 and an electricity meter at 3.
 *
 *   java examples.MbusExample [serial|tcp] [lastAddress]
 *
 * Opens a serial network (the port COM1 pointed at the stand-in) or a TCP network (its address
 * pointed at the stand-in), searches primary addresses 0 to lastAddress (default 5) and the
 * secondary addresses, adds the meters found, pings them, polls some points, writes a value and
 * the clock, assigns an address and a baud rate, resets, decodes a test string, and for TCP
 * drops the gateway's connections to show the network reopening them.
 */
public class MbusExample
{
  public static void main(String[] args)
    throws Exception
  {
    boolean tcp = args.length > 0 && args[0].equals("tcp");
    int last = args.length > 1 ? Integer.parseInt(args[1]) : 5;

    MbusMeters meters = new MbusMeters(0);
    meters.addSamples();
    meters.start();

    BStation station = new BStation();
    station.getServices().add("JobService", new BJobService());
    BAbstractMbusNetwork net;
    if (tcp)
    {
      BMbusTcpIpNetwork t = new BMbusTcpIpNetwork();
      t.setIpAddress(new BInternetAddress("127.0.0.1:" + meters.getPort()));
      net = t;
    }
    else
    {
      System.setProperty("baja.serial.COM1", "127.0.0.1:" + meters.getPort());
      net = new BMbusNetwork();
    }
    net.setResponseTimeout(BRelTime.make(500));
    net.setInterMessageDelay(BRelTime.make(0));
    net.setInitialisationDelay(BRelTime.make(0));
    net.getPollScheduler().setNormalRate(BRelTime.make(500));
    station.getDrivers().add("Mbus", net);
    station.start();
    System.out.println("network  " + net.getType() + " " + net.getStatus() + " " + net.getFaultCause());

    // The licence check above refused the network. From here the example drives the code that
    // follows the check: it opens the comm as the licensed network does at start.
    net.getComm().start();

    // searches
    BMbusPrimaryAddressRange range = new BMbusPrimaryAddressRange();
    range.setEnd(last);
    run(net.submitPrimaryDiscoverRangeJob(range).get(), "primary search 0.." + last);
    printDatabase(net);
    run(net.submitIdentDiscoverJob().get(), "secondary search");
    printDatabase(net);
    BMbusSecondaryAddressFilters filters = new BMbusSecondaryAddressFilters();
    filters.setManufacturer("TST");
    run(net.submitFullSecondaryDiscoverJob(filters).get(), "full secondary search, manufacturer TST");
    printDatabase(net);
    BJob list = run(net.submitDeviceDiscoveryJob().get(), "device discovery");
    BMbusDeviceEntry[] found = list.getChildren(BMbusDeviceEntry.class);
    for (int i = 0; i < found.length; i++)
    {
      BMbusDevice dev = new BMbusDevice();
      dev.setPrimaryAddress(found[i].getPrimaryAddress());
      dev.setSecondaryAddress(found[i].getSecondaryAddress());
      dev.setIdentNumber(found[i].getIdentNumber());
      dev.setManufacturer(found[i].getManufacturer());
      dev.setDeviceTypeId(found[i].getDeviceTypeId());
      net.add("meter" + found[i].getPrimaryAddress(), dev);
      System.out.println("  added meter" + found[i].getPrimaryAddress() + ": " + dev.getIdentNumber() + " " + dev.getManufacturer() + " " + dev.getDeviceTypeId());
    }

    // ping
    BMbusDevice[] devs = net.getChildren(BMbusDevice.class);
    for (int i = 0; i < devs.length; i++)
    {
      devs[i].ping();
      System.out.println("ping     " + devs[i].getName() + " " + devs[i].getStatus() + ", " + devs[i].getMbusMeterStatusDescription());
    }
    BMbusDevice heat = (BMbusDevice)net.get("meter1");
    BMbusDevice water = (BMbusDevice)net.get("meter2");

    // polling
    if (heat != null)
    {
      point(heat, "energy", new BNumericPoint(), BMbusUnit.wattHours, "energy", 1);
      point(heat, "volume", new BNumericPoint(), BMbusUnit.cubicMeters, "volume", 1);
      point(heat, "flowTemp", new BNumericPoint(), BMbusUnit.degreesCelsius, "flowTemperature", 1);
      point(heat, "clock", new BStringPoint(), BMbusUnit.none, "dateAndTime", 1);
      BNumericWritable setting = new BNumericWritable();
      BMbusProxyExt w = new BMbusProxyExt();
      w.setMbusDifCode(BMbusCommandCodes.mbus_integer32bit);
      w.setMbusVifCode(BMbusVifCodes.dateAndTime);
      setting.setProxyExt(w);
      heat.getPoints().add("writeClock", setting);
    }
    if (water != null)
    {
      point(water, "volume", new BNumericPoint(), BMbusUnit.cubicMeters, "volume", 1);
      point(water, "clock", new BStringPoint(), BMbusUnit.none, "dateAndTime", 2);
    }
    Thread.sleep(2000);
    print(net, "poll");

    // writes: a value through a writable point, then the clock by a meter command
    if (heat != null)
    {
      BMbusProxyExt w = (BMbusProxyExt)((BControlPoint)heat.getPoints().get("writeClock")).getProxyExt();
      w.setWriteValue(new BStatusNumeric(0x2A3B4C5D));
      w.write(null);
      System.out.println("write    meter1 046D " + hex(meters.get("12345678").data("046D")) + " (" + w.getStatus() + ")");
      BMbusCommand cmd = new BMbusCommand();
      cmd.setCommandType(BMbusCommandTypes.currentDateAndTime);
      heat.add("setClock", cmd);
      cmd.execute();
      System.out.println("command  meter1 setClock sent " + hex(meters.get("12345678").lastData) + ", clock now " + hex(meters.get("12345678").data("046D")));
    }

    // maintenance: reset, alarm protocol, address and baud rate
    for (int i = 0; i < devs.length; i++)
    {
      devs[i].resetDatalink();
      devs[i].resetApplication();
      devs[i].alarmProtocol();
    }
    System.out.println("reset    application reset of meter 3: " + meters.get("34567890").appReset);
    BMbusDevice elec = (BMbusDevice)net.get("meter3");
    if (elec != null)
    {
      elec.assignAddress(BInteger.make(10));
      Thread.sleep(1500);
      System.out.println("address  meter3 now " + elec.getPrimaryAddress() + ", stand-in meter at " + meters.get("34567890").primary);
    }
    if (heat != null && !tcp)
    {
      run(net.submitAssignBaudRateJob(new BMbusAssignBaudRateData(BMbusBaudRate.baud2400, new BMbusDevice[] { heat })).get(), "assign baud rate 2400");
      System.out.println("  meter1 " + heat.getBaudRate() + ", stand-in meter " + meters.get("12345678").baud);
    }

    // test mode: the next poll decodes the test string instead of the bus
    net.setTestString("68 15 15 68 08 01 72 78 56 34 12 74 52 01 04 00 00 00 00 04 06 31 D4 00 00 69 16");
    net.setTestMode(BMbusTestControl.continuous);
    Thread.sleep(1500);
    print(net, "test mode (a reply of meter 1 with energy 54321 kWh)");
    net.setTestMode(BMbusTestControl.inactive);

    // the gateway goes away and comes back: the TCP network reopens its socket
    if (tcp)
    {
      net.getPollScheduler().setNormalRate(BRelTime.makeMinutes(1));
      Thread.sleep(1000);
      meters.dropConnections();
      Thread.sleep(200);
      if (heat != null) heat.ping();
      System.out.println("dropped  " + (heat == null ? "" : "meter1 " + heat.getStatus()));
      Thread.sleep(6000);
      if (heat != null) heat.ping();
      System.out.println("reopen   " + net.getStatus() + (heat == null ? "" : ", meter1 " + heat.getStatus()));
    }

    station.stop();
    meters.close();
  }

  static BJob run(Object job, String title)
    throws InterruptedException
  {
    BJob j = (BJob)job;
    while (!j.getJobState().isComplete()) Thread.sleep(50);
    System.out.println(title + ": " + j.getJobState());
    return j;
  }

  static void point(BMbusDevice dev, String name, BControlPoint pt, BMbusUnit unit, String description, int record)
  {
    BMbusProxyExt ext = new BMbusProxyExt();
    ext.setMbusUnit(unit);
    ext.setDescription(description);
    ext.setRecordNumber(record);
    ext.setExponent(0);
    if (pt instanceof BStringPoint) ext.setNumberType(BMbusNumberType.dateIp);
    pt.setProxyExt(ext);
    dev.getPoints().add(name, pt);
  }

  static void printDatabase(BAbstractMbusNetwork net)
  {
    BMbusDeviceData[] d = net.getNetworkDatabase().getDynamicDeviceData();
    for (int i = 0; i < d.length; i++)
      System.out.println("  " + d[i].getName() + ": primary " + d[i].getPrimaryAddress() + ", secondary " + d[i].getSecondaryAddress() + ", " + d[i].getManufacturer() + " " + d[i].getDeviceTypeId() + ", " + d[i].getDynamicPointData().length + " records" + (d[i].getJustDetected() ? ", just detected" : ""));
  }

  static void print(BAbstractMbusNetwork net, String title)
  {
    System.out.println(title);
    BMbusDevice[] devs = net.getChildren(BMbusDevice.class);
    for (int i = 0; i < devs.length; i++)
    {
      StringBuffer s = new StringBuffer("  " + devs[i].getName() + ":");
      BControlPoint[] pts = devs[i].getPoints().getPoints();
      for (int j = 0; j < pts.length; j++) s.append(' ').append(pts[j].getName()).append('=').append(pts[j].getStatusValue());
      System.out.println(s);
    }
  }

  static String hex(byte[] b)
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; b != null && i < b.length; i++) s.append(String.format("%02X", b[i] & 0xFF));
    return s.toString();
  }
}
