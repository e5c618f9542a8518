package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.sys.BFacets;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The mobile point page: its command buttons, the forms it posts to invoke them, and adding and
 * deleting a live (seconds) or minute history on the point.
 */
public class BJciMobilePointDetailsTest
{
  @Before public void start() throws Exception
  {
    ms = new MobileStation();
    ms.station.getServices().add("HistoryService", histories);
    BFolder dev = new BFolder();
    temp.setFacets(BFacets.make("units", "degF"));
    temp.getOut().setValue(70);
    dev.add("Temp", temp);
    dev.add("Fan", fan);
    ms.station.add("Dev1", dev);
  }

  @After public void stop() throws Exception { ms.close(); }

  @Test public void commandsOverrideForADurationSetActiveAndAuto() throws Exception
  {
    String page = ms.get(TEMP, null);
    assertTrue(page, page.contains("<span class='secondary'>70.0 degF</span>"));
    assertTrue(page, page.contains("jci.pointCommand(\"station:|slot:/Dev1/Temp\",\"overrideCommand\");'>Override</a>"));
    assertTrue(page, page.contains("<input type=\"number\" size=\"10\" name=\"param.value.value\" value=\"70.0\"/> degF"));

    java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form method='post' action=\"/ord\\?([^\"]*)\">").matcher(page);
    assertTrue(page, form.find());  // the forms post to a served url, as a browser posts them

    // a custom duration of 1 s: the override ends by itself, out then takes the value set meanwhile
    ms.post(form.group(1), MobileStation.FORM, command("override", "NumericWritable") + "&param.value.value=55&param.list=7"
      + "&param.duration.sign=%2B&param.duration.bigHour=0&param.duration.min=0&param.duration.sec=1&param.duration.millis=0");
    assertEquals(302, ms.code);
    assertEquals("55.0 degF {overridden}", temp.toString());
    ms.post(TEMP, MobileStation.FORM, command("set", "NumericWritable") + "&param.value.value=60");
    assertEquals("55.0 degF {overridden}", temp.toString());
    for (int i = 0; i < 50 && temp.getStatus().isOverridden(); i++) Thread.sleep(100);
    assertEquals("60.0 degF {ok}", temp.toString());

    ms.post(FAN, MobileStation.FORM, command("active", "BooleanWritable") + "&param.list=0");
    assertTrue(fan.getOut().getValue() && fan.getStatus().isOverridden());
    ms.post(FAN, MobileStation.FORM, command("auto", "BooleanWritable"));
    assertFalse(fan.getOut().getValue() || fan.getStatus().isOverridden());
  }

  @Test public void customDurationWithAnEmptyFieldMakesNoPermanentOverride() throws Exception
  {
    ms.post(TEMP, MobileStation.FORM, command("override", "NumericWritable") + "&param.value.value=55&param.list=7"
      + "&param.duration.sign=%2B&param.duration.bigHour=0&param.duration.min=30&param.duration.sec=&param.duration.millis=0");
    assertFalse(temp.toString(), temp.getStatus().isOverridden());
  }

  @Test public void addAndDeleteLiveAndMinuteHistories() throws Exception
  {
    ms.post(TEMP, MobileStation.FORM, command("addLiveHist", "NumericWritable") + "&sampleRate=5&sampleSize=120");
    ms.post(TEMP, MobileStation.FORM, command("addHistory", "NumericWritable") + "&sampleRate=15&sampleSize=500");
    BIntervalHistoryExt live = (BIntervalHistoryExt)temp.get("LiveHistory");
    BIntervalHistoryExt minutes = (BIntervalHistoryExt)temp.get("History");
    assertEquals(5, live.getInterval().getSeconds());
    assertEquals(15 * 60, minutes.getInterval().getSeconds());
    assertEquals("120 records", live.getHistoryConfig().getCapacity().toString());
    assertNotNull(live.get("liveHistory"));
    assertNull(minutes.get("liveHistory"));
    BHistoryId liveId = live.getHistoryConfig().getId();
    assertNotNull(histories.getDatabase().getHistory(liveId));

    String page = ms.get(TEMP, null);
    assertTrue(page, page.contains(">Live History</a>"));
    assertTrue(page, page.contains("'>Delete Live History</a>"));
    assertTrue(page, page.contains("'>Delete History</a>"));

    ms.post(TEMP, MobileStation.FORM, command("deleteLiveHist", "NumericWritable"));
    assertNull(temp.get("LiveHistory"));
    assertNotNull(temp.get("History"));
    assertNull(histories.getDatabase().getHistory(liveId));
  }

  @Test public void pageLinksItsModuleFilesAsServedUrls() throws Exception
  {
    String page = ms.get(TEMP, null);
    assertFalse(page, page.matches("(?s).*(src|href)=.module:.*"));
    String mobile = "='/ord?module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/";
    assertTrue(page, page.contains("href" + mobile + "jciMobile.css'") && page.contains("src" + mobile + "jciHx.js'") && page.contains("src" + mobile + "refresh.png'"));
    ms.get("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/refresh.png", null);
    assertEquals(404, ms.code);  // a missing picture, as any web server
  }

  static String command(String action, String type)
  {
    return "param.point.action=" + action + "&param.point.pttype=control%3A" + type;
  }

  static final String TEMP = "station:|slot:/Dev1/Temp";
  static final String FAN = "station:|slot:/Dev1/Fan";
  final BHistoryService histories = new BHistoryService();
  final BNumericWritable temp = new BNumericWritable();
  final BBooleanWritable fan = new BBooleanWritable();
  MobileStation ms;
}
