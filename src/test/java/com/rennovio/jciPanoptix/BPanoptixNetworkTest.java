package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.IllegalNameException;
import javax.baja.sys.LocalizableRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice;
import com.rennovio.jciPanoptix.job.BPanoptixDiscoveryPoint;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.jcin2.BJciN2ODevice;

public class BPanoptixNetworkTest
{
  PanoptixStation s;

  @Before public void open() throws Exception { s = new PanoptixStation(); }
  @After public void close() { s.close(); }

  @Test public void deviceDiscoveryOffersTheDevicesNotYetMirrored() throws Exception
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BSimpleJob job = (BSimpleJob)s.net.submitDeviceDiscoveryJob().get();
    while (!job.getJobState().isComplete()) Thread.sleep(10);
    BPanoptixDiscoveryDevice[] found = job.getChildren(BPanoptixDiscoveryDevice.class);
    assertEquals(1, found.length);
    assertEquals("N2", found[0].getNetworkName());
    assertEquals("EM1", found[0].getDeviceName());
  }

  @Test public void pointDiscoveryOffersTheUnitsPointsNotYetAdded() throws Exception
  {
    // boiler 2 of the plant AHU1: its own and the shared points, not those of boiler 1 or a chiller
    BPointDeviceExt real = ((BJciN2ODevice)s.n2.get("AHU1")).getPoints();
    for (String name : new String[] { "BLR1_Temp", "BLR2_Temp", "CH2_Temp", "OAT", "HX2_Flow" }) real.add(name, new BNumericPoint());
    BPanoptixDevice dev = new BPanoptixDevice();
    dev.setEquipmentType("Boiler");
    PanoptixUtil.doLink((BComponent)s.n2.get("AHU1"), "enabled", dev, "enabled");
    s.net.add("N2_AHU1_2", dev);
    dev.getPoints().add("OAT", new BPanoptixNumericWritable());
    BSimpleJob job = (BSimpleJob)dev.submitPointDiscoveryJob().get();
    while (!job.getJobState().isComplete()) Thread.sleep(10);
    String found = "";
    for (BPanoptixDiscoveryPoint p : job.getChildren(BPanoptixDiscoveryPoint.class)) found += p.getPointName() + " ";
    assertEquals("PAHU1 BLR2_Temp HX2_Flow ", found);
  }

  @Test public void uploadHistorySendsTheNetworksPoints()
  {
    BPanoptixNumericWritable ahu = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixNumericWritable em = s.add("EM1", "Electric Meter", "Power");
    s.set("AHU1", 20);
    s.set("EM1", 5);
    s.net.uploadHistory();
    assertEquals("[20]", s.server.points.get(ahu.getPanoptixPointId()).getJSONArray("values").toString());
    assertEquals("[5]", s.server.points.get(em.getPanoptixPointId()).getJSONArray("values").toString());
  }

  @Test public void removingADeviceDeletesItsEquipmentAndAFailedDeleteVetoesIt()
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    s.add("EM1", "Electric Meter", "Power");
    String em = ((BPanoptixDevice)s.net.get("N2_EM1")).getPanoptixEquipmentId();
    s.net.remove(s.net.getProperty("N2_AHU1"), PanoptixStation.USER);
    assertEquals("[" + em + "]", s.server.equipment.keySet().toString());

    s.comm().setServerUrl("http://127.0.0.1:1");
    try { s.net.remove(s.net.getProperty("N2_EM1"), PanoptixStation.USER); fail(); }
    catch (LocalizableRuntimeException e) {}
    assertNotNull(s.net.get("N2_EM1"));
  }

  @Test(expected = IllegalNameException.class) public void aUserCannotRenameADevice()
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    s.net.rename(s.net.getProperty("N2_AHU1"), "AHU", PanoptixStation.USER);
  }

  @Test public void stoppingDeletesTheNetworkInPanoptixOrKeepsABackup()
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    String url = s.comm().getServerUrl();
    s.comm().setServerUrl("http://127.0.0.1:1");
    s.station.stop();
    assertNotNull(s.station.getDrivers().get("PanoptixNetwork_BACKUP"));
    assertEquals(1, s.server.equipment.size());

    s.comm().setServerUrl(url);
    s.station.start();
    s.net.setStatus(javax.baja.status.BStatus.ok);
    s.station.stop();
    assertTrue(s.server.equipment.isEmpty());
    assertTrue(s.server.points.isEmpty());
  }
}
