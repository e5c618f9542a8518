package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;

import javax.baja.sys.BAbsTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;

public class BPanoptixCommTest
{
  PanoptixStation s;

  @Before public void open() throws Exception { s = new PanoptixStation(); }
  @After public void close() { s.close(); }

  int logins() { int n = 0; for (String r : s.server.requests) if (r.equals("POST /login")) n++; return n; }

  @Test public void logsInAgainWhenTheTokenIsRefusedOrTheLoginExpired()
  {
    BPanoptixComm comm = s.comm();
    assertNotEquals("", comm.addEquipment(PanoptixStation.strings("AHU1"), PanoptixStation.strings("Air Handler"), null, PanoptixStation.strings(""), true).get(0));
    assertEquals(1, logins());
    s.server.expireTokens();
    assertTrue(comm.updateEquipmentName("AHU", "E1", true));
    assertEquals(2, logins());
    s.service.setLoginExpiration(BAbsTime.make(1));
    assertTrue(comm.updateEquipmentName("AHU 1", "E1", true));
    assertEquals(3, logins());
    assertEquals("AHU 1", s.server.equipment.get("E1").getString("name"));
  }

  @Test public void repliesAreReadAsUtf8()
  {
    s.server.supportRoles("Chiller", "Temp\u00e9rature de d\u00e9part");
    assertEquals("Temp\u00e9rature de d\u00e9part", s.comm().getSupportedPointRoles("Chiller", true).get(0));
  }

  @Test public void afterAFailureNothingIsSentAndRefusedItemsAreEmpty()
  {
    BPanoptixNumericWritable pt = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    int sent = s.server.requests.size();
    assertEquals("", s.comm().addPoints(PanoptixStation.strings("P2"), PanoptixStation.strings(""), PanoptixStation.strings(""), false).get(0));
    assertFalse(s.comm().updatePoint("P2", pt.getPanoptixPointId(), false));
    assertEquals(sent, s.server.requests.size());
    String equipment = ((BPanoptixDevice)s.net.get("N2_AHU1")).getPanoptixEquipmentId();
    assertEquals("", s.comm().addPointRole("Power", pt.getPanoptixPointId(), equipment, true));
  }
}
