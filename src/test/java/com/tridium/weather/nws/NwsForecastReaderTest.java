package com.tridium.weather.nws;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import stubs.weather.FeedServer;

public class NwsForecastReaderTest
{
  @Test
  public void mainPrintsTheForecast() throws Exception
  {
    FeedServer feeds = new FeedServer(new File(getClass().getResource("/nws").toURI()));
    feeds.route("graphical.weather.gov");
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try
    {
      NwsForecastReader.main(new String[] { "37.5", "-77.3", "2" });
    }
    finally
    {
      System.setOut(out);
      feeds.close();
    }
    assertTrue(feeds.requests.get(0).contains("lat=37.5&lon=-77.3&format=24+hourly"));
    assertTrue(feeds.requests.get(0).endsWith("&numDays=2"));
    String printed = buf.toString();
    assertTrue(printed, printed.contains("  high: 45.0\n   low: 30.0\n   cop: 70.0\n   sum: Rain Likely"));
  }
}
