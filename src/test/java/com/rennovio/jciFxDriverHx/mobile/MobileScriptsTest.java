package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;

import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BFacets;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Test;

/**
 * The scripts and style sheets the handheld profile links (014's module files) are served, and
 * define each function the point, history and mobile config pages call.
 */
public class MobileScriptsTest
{
  @After public void stop() throws Exception { ms.close(); }

  @Test public void linkedScriptsDefineWhatThePagesCall() throws Exception
  {
    ms = new MobileStation();
    ms.station.getServices().add("HistoryService", new BHistoryService());
    BFolder zone = new BFolder();
    BNumericWritable temp = new BNumericWritable();
    temp.setFacets(BFacets.make("units", "degF"));
    zone.add("Temp", temp);
    ms.station.add("Zone", zone);
    ms.mixIn.add("Droid", new BJciMobileDeviceInfo("Droid", "Android", 360, 560, 640, 300, false, true, true, false));
    ms.post("station:|slot:/Zone/Temp", MobileStation.FORM, "param.point.action=addHistory&param.point.pttype=control%3ANumericWritable&sampleRate=15&sampleSize=500");
    String pages = "";
    for (String ord : new String[] { "Zone/Temp", "Zone/Temp/History", "Services/UserService", "Services/UserService/admin/JciUserMixIn/Droid" })
      pages += ms.get("station:|slot:/" + ord, null);

    String files = "";
    Matcher link = Pattern.compile("(?:src|href)='/ord\\?(module://jciFxDriverHx/[^']*\\.(js|css))'").matcher(pages.substring(0, pages.indexOf("</head>")));
    while (link.find())
    {
      files += ms.get(link.group(1), null);
      assertEquals(link.group(1), 200, ms.code);
    }
    assertTrue(files, files.contains(".bigbutton"));

    // the handlers' and the page scripts' calls of their own functions
    TreeSet<String> calls = new TreeSet<>();
    Matcher code = Pattern.compile("on\\w+=\\s*'([^']*)'|<script type='text/javascript'>(.*?)</script>", Pattern.DOTALL).matcher(pages);
    while (code.find())
      for (Matcher call = Pattern.compile("(?<![\\w.])((?:jc[ip]\\.)?\\w+)\\(").matcher(code.group(code.group(1) != null ? 1 : 2)); call.find(); )
        calls.add(call.group(1));
    assertTrue(calls.toString(), calls.containsAll(java.util.List.of("jci.pointCommand", "jcp.slidegraph", "updatePlotLayoutDraw", "editConfig", "addConfig", "saveHW")));
    for (String name : calls)
      assertTrue(name, files.contains(name + " = function") || files.contains("function " + name + "("));
  }

  MobileStation ms;
}
