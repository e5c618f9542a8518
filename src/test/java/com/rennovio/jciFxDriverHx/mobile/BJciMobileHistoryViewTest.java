package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BEnumIntervalHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Test;

/**
 * The mobile history list of the station's enabled histories, and a history's page with the plot
 * arrays of its records and the graph settings its form saves.
 */
public class BJciMobileHistoryViewTest
{
  @After public void stop() throws Exception { ms.close(); }

  @Test public void historyListAndPlotArrays() throws Exception
  {
    ms = new MobileStation();
    ms.station.getServices().add("HistoryService", new BHistoryService());
    BNumericWritable temp = new BNumericWritable();
    temp.setFacets(BFacets.make("units", "degF"));
    BNumericIntervalHistoryExt ext = new BNumericIntervalHistoryExt();
    ext.setEnabled(true);
    ext.setInterval(BRelTime.makeHours(1));
    temp.add("History", ext);
    BFolder dev = new BFolder();
    dev.add("Temp", temp);
    ms.station.add("AirHandlingUnit1Floor2", dev);
    assertTrue(ms.get(HISTORY, null).contains("jcp.plotData = [];"));
    for (double v : new double[] { 70, 71.5, 73 }) { temp.getOut().setValue(v); ext.record(); }

    String list = ms.get("station:|slot:/Services/HistoryService", null);
    assertTrue(list, list.contains("/ord?module://icons/x16/control/numericPoint.png"));
    assertTrue(list, list.contains("Temp</a><a class='secondaryWithArrow' href=\"/ord?station:|slot:/AirHandlingUnit1Floor2/Temp\">3 records</a>"));

    String page = ms.get(HISTORY, null);
    assertTrue(page, page.contains("jcp.plotData = [70.0,71.5,73.0];"));
    assertTrue(page, page.contains("jcp.plotFlgSta = ['ok','ok','ok'];"));
    assertTrue(page, page.contains("jcp.setNumericUnits('degF');"));
    assertTrue(page, page.contains("<td>Record Count</td>    <td>3</td>"));

    java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form method='post' action=\"/ord\\?([^\"]*)\">").matcher(page);
    assertTrue(page, form.find());
    ms.post(form.group(1), MobileStation.FORM, "minimumScaleValue=10&maximumScaleValue=90&barOrLine=Bar&showNewest=true");
    page = ms.get(HISTORY, null);
    assertTrue(page, page.contains("jcp.setMinimumRange(10.0);"));
    assertTrue(page, page.contains("jcp.setMaximumRange(90.0);"));
    assertTrue(page, page.contains("jcp.setDisplayBarGraph(true);"));
    assertTrue(page, page.contains("jcp.setCurrentPlotIndex(4);"));
  }

  @Test public void enumPointWithoutRangeFacet() throws Exception
  {
    ms = new MobileStation();
    ms.station.getServices().add("HistoryService", new BHistoryService());
    BEnumWritable mode = new BEnumWritable();  // a new point: its facets have no range
    BEnumIntervalHistoryExt ext = new BEnumIntervalHistoryExt();
    ext.setEnabled(true);
    mode.add("History", ext);
    ms.station.add("Mode", mode);
    ext.record();

    String list = ms.get("station:|slot:/Services/HistoryService", null);
    assertTrue(list, list.contains("href=\"/ord?station:|slot:/Mode\">1 records</a>"));
    String page = ms.get("station:|slot:/Mode/History", null);
    assertTrue(page, page.contains("jcp.plotData = [0];"));
  }

  static final String HISTORY = "station:|slot:/AirHandlingUnit1Floor2/Temp/History";
  MobileStation ms;
}
