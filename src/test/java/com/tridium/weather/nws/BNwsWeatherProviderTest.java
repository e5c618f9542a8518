package com.tridium.weather.nws;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherService;
import javax.baja.weather.BWeatherState;
import javax.baja.weather.BWindDirection;
import javax.baja.weather.advisory.BAdvisory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.weather.FeedServer;

public class BNwsWeatherProviderTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  FeedServer feeds;
  BStation station;
  BWeatherReport report;
  BNwsWeatherProvider provider;

  @Before
  public void setUp() throws Exception
  {
    // the feeds of src/test/resources/nws, with an air quality forecast for today
    Path from = Paths.get(getClass().getResource("/nws").toURI());
    File dir = tmp.getRoot();
    for (Path p : (Iterable<Path>)Files.walk(from)::iterator)
      if (Files.isRegularFile(p)) { File to = new File(dir, from.relativize(p).toString()); to.getParentFile().mkdirs(); Files.copy(p, to.toPath()); }
    String today = new SimpleDateFormat("M/d/yyyy").format(new Date());
    Files.write(new File(dir, "aq/forecast/zipCode/index.xml").toPath(), ("<ForecastByZipList><ForecastByZip><DateForecast>" + today +
      " 12:00:00 AM</DateForecast><ParameterName>OZONE</ParameterName><AQI>35</AQI></ForecastByZip></ForecastByZipList>").getBytes());

    feeds = new FeedServer(dir);
    feeds.route("127.0.0.1");
    feeds.route("www.airnowapi.org");

    station = new BStation();
    BWeatherService service = new BWeatherService();
    service.setAirQualityApiKey("key");
    station.getServices().add("WeatherService", service);
    report = new BWeatherReport();
    service.add("report", report);
    provider = new BNwsWeatherProvider();
    provider.setConditionsServer("127.0.0.1");
    provider.setForecastServer("127.0.0.1");
    provider.setAdvisoriesServer("127.0.0.1");
    report.add("provider", provider);
    station.start();
  }

  @After
  public void tearDown()
  {
    station.stop();
    feeds.close();
  }

  @Test
  public void updateReportFillsConditionsForecastAirQualityAndAdvisories()
  {
    BAdvisory old = new BAdvisory();
    old.setId(BString.make("VA0000"));
    old.setLastUpdate(BAbsTime.now().subtract(BRelTime.makeHours(1)));
    report.getCurrent().getAdvisories().advisory(old);

    provider.updateReport();

    assertEquals(37.51, provider.getLatitude(), 1e-9);
    assertEquals("Richmond International Airport, VA", provider.getLocation());
    BCurrentConditions c = report.getCurrent();
    assertEquals(BAbsTime.make("2025-01-14T19:54:00Z"), c.getObserved());
    assertTrue(c.getStatus().isStale()); // observed more than 3 hours ago
    assertEquals(38.0, c.getTemp().getValue(), 0);
    assertEquals(BWindDirection.NORTHWEST, c.getWindDirection().getValue().getOrdinal());
    assertTrue(c.getWindGust().getStatus().isNull());
    assertEquals(30.06, c.getWindChill().getValue(), 0.01); // recomputed, the feed says 31
    assertTrue(c.getHeatIndex().getStatus().isNull());
    assertEquals(0.04536, c.getOzone().getValue(), 1e-6);
    assertEquals(12.857, c.getParticulateMatter().getValue(), 1e-3);

    // the test alert is skipped, the one not seen in this pass is pruned
    BAdvisory[] adv = c.getAdvisories().getChildren(BAdvisory.class);
    assertEquals(1, adv.length);
    assertEquals("VA0001", adv[0].getId().toString());
    assertEquals(BWeatherState.SNOW, adv[0].getState().getValue().getOrdinal()); // from the description
    assertEquals(BWeatherState.SNOW, c.getState().getValue().getOrdinal()); // the expected advisory wins over "Light Rain"
    assertEquals("VAZ071", provider.getAdvisoriesAlarmExt().getAdvisoryZone());

    BForecast[] f = report.getChildren(BForecast.class);
    assertEquals(3, f.length);
    assertEquals(50.0, f[1].getHigh().getValue(), 0);
    assertEquals(25.0, f[2].getLow().getValue(), 0);
    assertEquals(70.0, f[0].getPrecipChance().getValue(), 0);
    assertEquals("Mostly Cloudy", f[1].getWeatherSummary().getValue());
    assertEquals(0.0378, f[0].getOzone().getValue(), 1e-6);
    assertTrue(f[1].getOzone().getStatus().isNull());
  }

  /** The feeds' English day names and AM/PM markers, read on a machine with another language. */
  @Test
  public void readsTheFeedsDatesUnderAnotherLocale()
  {
    Locale was = Locale.getDefault();
    Locale.setDefault(Locale.CHINA);
    try { provider.updateReport(); } finally { Locale.setDefault(was); }
    assertEquals(BAbsTime.make("2025-01-14T19:54:00Z"), report.getCurrent().getObserved());
    assertEquals(0.0378, report.getChildren(BForecast.class)[0].getOzone().getValue(), 1e-6);
  }

  @Test
  public void followsRedirectsAndMarksFailures()
  {
    provider.setConditionsPath("/old/");
    feeds.redirect("/old/KRIC.xml", "http://127.0.0.1:1/xml/current_obs/KRIC.xml");
    provider.updateReport();
    assertEquals(38.0, report.getCurrent().getTemp().getValue(), 0);
    assertTrue(feeds.requests.contains("/xml/current_obs/KRIC.xml"));
    assertTrue(feeds.requests.contains("/cap/alert2.xml"));

    // a redirect to the secure site is not asked again and again over plain HTTP
    feeds.redirect("/old/KRIC.xml", "https://127.0.0.1/old/KRIC.xml");
    int asked = Collections.frequency(feeds.requests, "/old/KRIC.xml");
    provider.updateReport();
    assertEquals(asked + 1, Collections.frequency(feeds.requests, "/old/KRIC.xml"));

    provider.setForecastPath("/gone.php");
    provider.updateReport();
    assertTrue(report.getChildren(BForecast.class)[0].getStatus().isStale());

    // a station id change updates the running report
    provider.setStationId("KNONE");
    assertTrue(report.getStatus().isFault());
    provider.setStationId("KRIC");
    assertFalse(report.getStatus().isFault());
  }
}
