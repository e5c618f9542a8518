package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;

import javax.baja.sys.BAbsTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;

public class BPanoptixServiceTest
{
  PanoptixStation s;

  @Before public void open() throws Exception { s = new PanoptixStation(); }
  @After public void close() { s.close(); }

  String values(BPanoptixNumericWritable pt) { return s.server.points.get(pt.getPanoptixPointId()).getJSONArray("values").toString(); }

  @Test public void pointUploadSendsNewerSamplesOnceAndStampsOnlyOnSuccess() throws Exception
  {
    BPanoptixNumericWritable ahu = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixNumericWritable em = s.add("EM1", "Electric Meter", "Power");
    s.set("AHU1", 20);
    s.set("AHU1", 21);
    s.set("EM1", 5);
    s.service.uploadPointHistory();
    assertEquals("[20,21]", values(ahu));
    assertEquals("[]", values(em));
    assertFalse(ahu.getLastUpdateSent().isNull());

    Thread.sleep(5);
    s.set("AHU1", 22);
    s.service.uploadPointHistory();
    assertEquals("[20,21,22]", values(ahu));

    // the server no longer knows the point: the upload fails and lastUpdateSent stays
    s.server.points.clear();
    BAbsTime sent = ahu.getLastUpdateSent();
    Thread.sleep(5);
    s.set("AHU1", 23);
    s.service.uploadPointHistory();
    assertEquals(sent, ahu.getLastUpdateSent());
  }

  @Test public void meterUploadSendsOnlyTheMeters()
  {
    BPanoptixNumericWritable ahu = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixNumericWritable em = s.add("EM1", "Electric Meter", "Power");
    s.set("AHU1", 20);
    s.set("EM1", 5);
    s.service.uploadMeterHistory();
    assertEquals("[5]", values(em));
    assertEquals("[]", values(ahu));
  }

  @Test public void clearDatabaseEmptiesTheServer()
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    s.service.clearDatabase();
    assertTrue(s.server.equipment.isEmpty());
    assertTrue(s.server.points.isEmpty());
    assertTrue(s.server.roles.isEmpty());
  }
}
