package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.hx.BJciHxAlarmConsole;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The mobile alarm pages on the station's alarm console: the open alarms grouped by source, acked
 * by the uuid in the posted form, and the details of the alarm the update stores in a cookie.
 */
public class BJciMobileAlarmSummaryTest
{
  @Before public void start() throws Exception
  {
    ms = new MobileStation();
    ms.station.getServices().add("AlarmService", alarms);
    ms.station.add("HxAlarms", new BJciHxAlarmConsole());
    BFolder zone = new BFolder();
    zone.add("Temp", new BNumericWritable());
    ms.station.add("Zone", zone);
    first = alarm("station:|slot:/Zone/Temp", "Zone Temp");
    alarm("station:|slot:/Zone/Temp", "Zone Temp");
    alarm("station:|slot:/Zone/Fan", "Zone Fan");
  }

  @After public void stop() throws Exception { ms.close(); }

  @Test public void ackOfOneUuidAcksItsSource() throws Exception
  {
    String page = ms.get(CONSOLE, null);
    assertTrue(page, page.contains("Zone Temp"));
    assertTrue(page, page.contains("offnormal / 0 Acked / 2 Unacked"));
    // another user loads the page after admin, before admin acks
    BUser bob = new BUser();
    bob.setPassword(BPassword.make("secret2"));
    ((BUserService)ms.station.getServices().get("UserService")).add("bob", bob);
    ((BWebProfileConfig)bob.getMixIn(BWebProfileConfig.TYPE)).setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
    bob.add("JciUserMixIn", new BJciUserMixIn());
    String bobSession = ms.request("POST", "/login", null, "username=bob&password=secret2").header("Set-Cookie").split(";")[0];
    assertEquals(200, ms.request("GET", "/ord?" + CONSOLE, bobSession, null).code);

    ms.post(CONSOLE, MobileStation.FORM, "ack_" + first + "=on");
    assertEquals(302, ms.code);
    assertEquals(2, acked("station:|slot:/Zone/Temp"));
    for (Cursor c = alarms.getAlarmDb().cursor(); c.next();)
      if (((BAlarmRecord)c.get()).isAcknowledged()) assertEquals("admin", ((BAlarmRecord)c.get()).getUser());
    assertEquals(0, acked("station:|slot:/Zone/Fan"));
    assertTrue(ms.get(CONSOLE, null).contains("offnormal / 2 Acked / 0 Unacked"));
  }

  @Test public void detailsShowTheAlarmOfTheCookie() throws Exception
  {
    ms.post(CONSOLE, "text/plain", "showAlarmDetails," + first);
    assertEquals("alarmDetails=" + first, ms.setCookie);

    String page = ms.get(CONSOLE + "|view:jciFxDriverHx:JciMobileAlarmDetails", ms.setCookie);
    assertTrue(page, page.contains("<td>Source State</td> <td>offnormal"));
    assertTrue(page, page.contains("<td>Uuid</td> <td>" + first));
    assertTrue(page, page.contains("<td>Source Path</td> <td>station:|slot:/Zone"));
  }

  /** A source ord without a slash, as a handle ord is: its path is the whole ord. */
  @Test public void sourceWithoutSlash() throws Exception
  {
    String uuid = alarm("station:|h:1f", "Handle Temp");
    assertTrue(ms.get(CONSOLE, null).contains("Handle Temp"));
    ms.post(CONSOLE, "text/plain", "showAlarmDetails," + uuid);
    String page = ms.get(CONSOLE + "|view:jciFxDriverHx:JciMobileAlarmDetails", ms.setCookie);
    assertTrue(page, page.contains("<td>Source Path</td> <td>station:|h:1f</td>"));
  }

  String alarm(String source, String name)
  {
    BAlarmRecord r = new BAlarmRecord();
    r.setSource(BOrdList.make(BOrd.make(source)));
    r.setSourceState(BSourceState.offnormal);
    r.setAlarmData(BFacets.make("sourceName", BString.make(name)));
    alarms.routeAlarm(r);
    return r.getUuid();
  }

  int acked(String source)
  {
    int n = 0;
    for (Cursor c = alarms.getAlarmDb().cursor(); c.next();)
    {
      BAlarmRecord r = (BAlarmRecord)c.get();
      if (r.getSource().toString().equals(source) && r.getAckState() == BAckState.acked) n++;
    }
    return n;
  }

  static final String CONSOLE = "station:|slot:/HxAlarms";
  final BAlarmService alarms = new BAlarmService();
  MobileStation ms;
  String first;
}
