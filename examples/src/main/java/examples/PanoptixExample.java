package examples;

import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.job.BJobService;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.util.Array;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.BPanoptixService;
import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

import stubs.panoptix.PanoptixServer;

/**
 * Runs 018_jciPanoptix in a station against the Panoptix server stand-in (stubs.panoptix): an N2
 * network with the controllers AHU1 (an air handler) and EM1 (a meter), each with a numeric point
 * that records its changes in a history, and the Panoptix service and network.
 *
 *   java examples.PanoptixExample [value...]
 *
 * Discovers the devices, adds AHU1 and EM1 with their points to Panoptix as the device and point
 * managers do, sets the points to each value (default 20 21 22) and runs the service's point
 * and meter uploads, renames and removes a point, removes a device, clears the database and
 * stops the station; after each step it prints what the server holds.
 */
public class PanoptixExample
{
  public static void main(String[] args)
    throws Exception
  {
    if (args.length == 0) args = new String[] { "20", "21", "22" };
    PanoptixServer server = new PanoptixServer("admin", "secret", 600);
    server.supportRoles("Air Handler", "Supply Air Temperature");
    server.supportRoles("Electric Meter", "Power");

    BStation station = new BStation();
    station.getServices().add("JobService", new BJobService());
    station.getServices().add("HistoryService", new BHistoryService());
    BPanoptixService service = new BPanoptixService();
    station.getServices().add("PanoptixService", service);
    BPanoptixComm comm = service.getPanoptixComm();
    comm.setServerUrl(server.getUrl());
    comm.setUsername("admin");
    comm.setPassword(BPassword.make("secret"));
    BJciN2Network n2 = new BJciN2Network();
    station.getDrivers().add("N2", n2);
    BNumericWritable sat = addController(n2, "AHU1", "SAT");
    BNumericWritable kw = addController(n2, "EM1", "KW");
    BPanoptixNetwork net = new BPanoptixNetwork();
    station.getDrivers().add("PanoptixNetwork", net);
    station.start();
    System.out.println("service  " + service.getStatus() + " " + service.getFaultCause());
    System.out.println("network  " + net.getStatus() + " " + net.getFaultCause());

    // The brand check above refused the service and the network. From here the example drives
    // the code that follows the check: the network is set ok as in a licensed station.
    net.setStatus(BStatus.ok);

    System.out.println("discover devices: " + discovered(net));
    add(net, comm, n2, "AHU1", "Air Handler", "SAT", "Supply Air Temperature");
    add(net, comm, n2, "EM1", "Electric Meter", "KW", "Power");
    System.out.println("discover devices after the add: " + discovered(net));
    print(server, "added");

    for (int i = 0; i < args.length; i++)
    {
      sat.set(BNumericWritable.out, new BStatusNumeric(Double.parseDouble(args[i])));
      kw.set(BNumericWritable.out, new BStatusNumeric(Double.parseDouble(args[i]) * 10));
    }
    service.uploadPointHistory();
    print(server, "uploadPointHistory");
    service.uploadMeterHistory();
    print(server, "uploadMeterHistory");
    Thread.sleep(10);
    sat.set(BNumericWritable.out, new BStatusNumeric(99));
    service.uploadPointHistory();
    print(server, "uploadPointHistory after one more change");

    Context user = new BasicContext(new BUser(), "en");
    BPanoptixDevice em = (BPanoptixDevice)net.get("N2_EM1");
    em.getPoints().rename(em.getPoints().getProperty("KW"), "Demand", user);
    print(server, "point KW renamed Demand");
    em.getPoints().remove(em.getPoints().getProperty("Demand"), user);
    print(server, "point Demand removed");
    net.remove(net.getProperty("N2_EM1"), user);
    print(server, "device N2_EM1 removed");
    try { net.rename(net.getProperty("N2_AHU1"), "AHU", user); }
    catch (Exception e) { System.out.println("rename N2_AHU1: " + e.getMessage()); }

    service.clearDatabase();
    print(server, "clearDatabase");
    station.stop();
    System.out.println("station stopped, last request: " + server.requests.get(server.requests.size() - 1));
    server.close();
  }

  static BNumericWritable addController(BJciN2Network n2, String name, String point)
  {
    BJciN2ODevice dev = new BJciN2ODevice();
    n2.add(name, dev);
    BNumericWritable pt = new BNumericWritable();
    BNumericCovHistoryExt history = new BNumericCovHistoryExt();
    history.setEnabled(true);
    pt.add("history", history);
    dev.getPoints().add(point, pt);
    return pt;
  }

  /** The device manager's and point manager's Add: the equipment, its point and role in Panoptix, mirrored under the network. */
  static void add(BPanoptixNetwork net, BPanoptixComm comm, BJciN2Network n2, String name, String type, String point, String role)
  {
    BJciN2ODevice real = (BJciN2ODevice)n2.get(name);
    Array ids = comm.addEquipment(new Array(String.class).add(name), new Array(String.class).add(type), null, new Array(String.class).add(""), true);
    BPanoptixDevice dev = new BPanoptixDevice();
    dev.setPanoptixEquipmentId((String)ids.get(0));
    dev.setRealDevice(real.getSlotPathOrd());
    dev.setEquipmentType(type);
    dev.setControllerType(real.getType().toString());
    PanoptixUtil.doLink(real, "enabled", dev, "enabled");
    net.add("N2_" + name, dev);

    BPanoptixNumericWritable pt = new BPanoptixNumericWritable();
    dev.getPoints().add(point, pt);
    Array ptIds = comm.addPoints(new Array(String.class).add(point), new Array(String.class).add("null"), new Array(String.class).add(""), true);
    pt.setPanoptixPointId((String)ptIds.get(0));
    pt.setPointType(role);
    pt.setPanoptixPointRoleId(comm.addPointRole(role, pt.getPanoptixPointId(), dev.getPanoptixEquipmentId(), true));
    pt.setRealPoint(((BComponent)real.getPoints().get(point)).getSlotPathOrd());
    pt.setupTrendHistory();
  }

  static String discovered(BPanoptixNetwork net)
    throws Exception
  {
    BSimpleJob job = (BSimpleJob)net.submitDeviceDiscoveryJob().get();
    while (!job.getJobState().isComplete()) Thread.sleep(20);
    StringBuffer s = new StringBuffer(job.getJobState().toString());
    BPanoptixDiscoveryDevice[] found = job.getChildren(BPanoptixDiscoveryDevice.class);
    for (int i = 0; i < found.length; i++) s.append(' ').append(found[i].getNetworkName()).append('_').append(found[i].getDeviceName());
    return s.toString();
  }

  static void print(PanoptixServer server, String title)
  {
    System.out.println(title);
    System.out.println("  equipment " + server.equipment);
    System.out.println("  points    " + server.points);
    System.out.println("  roles     " + server.roles);
  }
}
