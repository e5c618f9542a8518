package com.tridium.nd.alarm;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.tridium.alarm.BStationRecipient;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.nd.RemoteStation;

public class BNiagaraAlarmDeviceExtTest
{
  /** A station whose alarm class "hvac" is routed to Station2, reached at port. */
  void startStation(int port) throws Exception
  {
    station.getServices().add("AlarmService", service);
    BAlarmClass hvac = new BAlarmClass();
    service.add("hvac", hvac);
    service.add("remote", new BAlarmClass());
    BStationRecipient recipient = new BStationRecipient();
    recipient.setRemoteStation("Station2");
    service.add("toStation2", recipient);
    recipient.linkTo("hvacLink", hvac, BAlarmClass.alarm, BStationRecipient.routeAlarm);

    BNiagaraNetwork net = new BNiagaraNetwork();
    station.getDrivers().add("NiagaraNetwork", net);
    remote.setFoxPort(port);
    net.add("Station2", remote);
    remote.add("alarm", ext);
    station.start();
  }

  @After
  public void tearDown() throws Exception
  {
    station.stop();
    if (rs != null) rs.close();
  }

  static void await(BooleanSupplier cond) throws Exception
  {
    for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(cond.getAsBoolean());
  }

  BAlarmRecord alarm(String alarmClass, boolean fromStation2)
  {
    BAlarmRecord r = new BAlarmRecord();
    r.setAlarmClass(alarmClass);
    BOrd point = BOrd.make("station:|slot:/Points/fan");
    r.setSource(fromStation2 ? BOrdList.make(new BOrd[] { point, BOrd.make(ext.getSlotPath().toString()) }) : BOrdList.make(point));
    r.setAlarmData(BFacets.make("hyperlinkOrd", BString.make(AlarmWorker.makeStationSessionOrdSegment(remote) + point)));
    service.routeAlarm(r);
    return r;
  }

  Map<String, String> received(BAlarmRecord r)
  {
    synchronized (rs.records) { for (Map<String, String> m : rs.records) if (m.get("uuid").equals(r.getUuid())) return m; }
    return null;
  }

  @Test
  public void routedAckedAndUpdatedAlarmsReachTheRemoteStation() throws Exception
  {
    rs = new RemoteStation(0);
    rs.start();
    startStation(rs.getPort());
    await(() -> remote.getClientConnection().isConnected());

    BAlarmRecord routed = alarm("hvac", false);
    BAlarmRecord acked = alarm("remote", true);
    service.ackAlarm(acked);
    await(() -> rs.records.size() == 2);
    acked.setAlarmData(BFacets.make(acked.getAlarmData(), "notes", BString.make("belt replaced")));
    service.updateAlarm(acked);
    await(() -> rs.records.size() == 3);

    assertEquals("hvac", received(routed).get("alarmClass"));
    Map<String, String> ack = rs.records.get(1);
    assertEquals("ackPending", ack.get("ackState"));
    assertEquals("station:|slot:/Points/fan", ack.get("source"));
    assertTrue(ack.get("alarmData").contains("hyperlinkOrd=baja:String:station:%7Cslot:/Points/fan"));
    assertTrue(rs.records.get(2).get("alarmData").contains("notes="));
    assertFalse(ext.getLastSendTime().isNull());
    assertEquals("running", ext.getWorkerState());
  }

  @Test
  public void comingBackUpSendsWhatWasMissed() throws Exception
  {
    int closed;
    try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
    startStation(closed);
    await(() -> remote.getStatus().isDown());

    BAlarmRecord routed = alarm("hvac", false);
    BAlarmRecord updated = alarm("remote", true);
    updated.setAlarmData(BFacets.make(updated.getAlarmData(), "notes", BString.make("called tech")));
    service.updateAlarm(updated);
    BAlarmRecord acked = alarm("remote", true);
    service.ackAlarm(acked);
    BAlarmRecord plain = alarm("remote", true);
    await(() -> !ext.getLastSendFailureTime().isNull());
    Thread.sleep(300); // the worker's other sends fail at once too; then its queue is empty

    rs = new RemoteStation(0);
    rs.start();
    remote.setFoxPort(rs.getPort());
    remote.ping();
    await(() -> rs.records.size() == 3);
    Set<String> uuids = new HashSet<>();
    for (Map<String, String> m : rs.records) uuids.add(m.get("uuid"));
    assertEquals(new HashSet<>(java.util.Arrays.asList(routed.getUuid(), updated.getUuid(), acked.getUuid())), uuids);
    assertEquals("station:|slot:/Points/fan", received(acked).get("source"));
    assertNull(received(plain));
  }

  private RemoteStation rs;
  private final BStation station = new BStation();
  private final BAlarmService service = new BAlarmService();
  private final BNiagaraStation remote = new BNiagaraStation();
  private final BNiagaraAlarmDeviceExt ext = new BNiagaraAlarmDeviceExt();
}
