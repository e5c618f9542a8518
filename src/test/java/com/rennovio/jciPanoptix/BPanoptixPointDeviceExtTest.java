package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;

import javax.baja.sys.IllegalNameException;
import javax.baja.sys.LocalizableRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.point.BPanoptixPointDeviceExt;

public class BPanoptixPointDeviceExtTest
{
  PanoptixStation s;

  @Before public void open() throws Exception { s = new PanoptixStation(); }
  @After public void close() { s.close(); }

  @Test public void renamingAndRemovingAPointChangeItInPanoptix()
  {
    BPanoptixNumericWritable pt = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixPointDeviceExt points = ((BPanoptixDevice)s.net.get("N2_AHU1")).getPoints();
    points.rename(points.getProperty("PAHU1"), "SAT", PanoptixStation.USER);
    assertEquals("SAT", s.server.points.get(pt.getPanoptixPointId()).getString("name"));
    points.remove(points.getProperty("SAT"), PanoptixStation.USER);
    assertTrue(s.server.points.isEmpty());
    assertTrue(s.server.roles.isEmpty());
  }

  @Test public void aFailedRenameOrRemoveIsRefused()
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixPointDeviceExt points = ((BPanoptixDevice)s.net.get("N2_AHU1")).getPoints();
    s.comm().setServerUrl("http://127.0.0.1:1");
    try { points.rename(points.getProperty("PAHU1"), "SAT", PanoptixStation.USER); fail(); }
    catch (IllegalNameException e) {}
    try { points.remove(points.getProperty("PAHU1"), PanoptixStation.USER); fail(); }
    catch (LocalizableRuntimeException e) {}
    assertNotNull(points.get("PAHU1"));
  }
}
