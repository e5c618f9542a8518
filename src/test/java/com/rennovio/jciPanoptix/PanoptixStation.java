package com.rennovio.jciPanoptix;

import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.job.BJobService;
import javax.baja.nre.util.Array;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

import stubs.panoptix.PanoptixServer;

/**
 * A station against the Panoptix server stand-in: an N2 network with AHU1 and EM1, each with a
 * numeric point (PAHU1, PEM1) that records its changes, and the Panoptix service and network.
 */
class PanoptixStation
{
  static final Context USER = new BasicContext(new BUser(), "en");

  final PanoptixServer server;
  final BStation station = new BStation();
  final BPanoptixService service = new BPanoptixService();
  final BPanoptixNetwork net = new BPanoptixNetwork();
  final BJciN2Network n2 = new BJciN2Network();

  PanoptixStation()
    throws Exception
  {
    server = new PanoptixServer("admin", "secret", 600);
    server.supportRoles("Air Handler", "Supply Air Temperature");
    server.supportRoles("Electric Meter", "Power");
    station.getServices().add("JobService", new BJobService());
    station.getServices().add("HistoryService", new BHistoryService());
    station.getServices().add("PanoptixService", service);
    BPanoptixComm comm = service.getPanoptixComm();
    comm.setServerUrl(server.getUrl());
    comm.setUsername("admin");
    comm.setPassword(BPassword.make("secret"));
    station.getDrivers().add("N2", n2);
    for (String name : new String[] { "AHU1", "EM1" })
    {
      BJciN2ODevice dev = new BJciN2ODevice();
      n2.add(name, dev);
      BNumericWritable pt = new BNumericWritable();
      BNumericCovHistoryExt history = new BNumericCovHistoryExt();
      history.setEnabled(true);
      pt.add("history", history);
      dev.getPoints().add("P" + name, pt);
    }
    station.getDrivers().add("PanoptixNetwork", net);
    station.start();
    // The brand check refused the network at start. The tests drive the code that follows it,
    // with the network ok as in a licensed station.
    net.setStatus(BStatus.ok);
  }

  BPanoptixComm comm() { return service.getPanoptixComm(); }

  /** The real point P<device> of the N2 device. */
  BNumericWritable real(String device) { return (BNumericWritable)((BJciN2ODevice)n2.get(device)).getPoints().get("P" + device); }

  void set(String device, double value) { real(device).set(BNumericWritable.out, new BStatusNumeric(value)); }

  /** As the managers' Add: the equipment, its point P<device> and the point's role made in Panoptix, mirrored as N2_<device>. */
  BPanoptixNumericWritable add(String device, String type, String role)
  {
    BJciN2ODevice real = (BJciN2ODevice)n2.get(device);
    BPanoptixDevice dev = new BPanoptixDevice();
    dev.setPanoptixEquipmentId((String)comm().addEquipment(strings(device), strings(type), null, strings(""), true).get(0));
    dev.setEquipmentType(type);
    PanoptixUtil.doLink(real, "enabled", dev, "enabled");
    net.add("N2_" + device, dev);
    BPanoptixNumericWritable pt = new BPanoptixNumericWritable();
    dev.getPoints().add("P" + device, pt);
    pt.setPanoptixPointId((String)comm().addPoints(strings("P" + device), strings("null"), strings(""), true).get(0));
    pt.setPanoptixPointRoleId(comm().addPointRole(role, pt.getPanoptixPointId(), dev.getPanoptixEquipmentId(), true));
    pt.setRealPoint(real(device).getSlotPathOrd());
    return pt;
  }

  static Array strings(String s) { return new Array(String.class).add(s); }

  void close()
  {
    station.stop();
    server.close();
  }
}
