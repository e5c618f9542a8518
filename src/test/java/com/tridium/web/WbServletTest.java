package com.tridium.web;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebStation;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The workbench download protocol of a station's web service (see WebStation). Without the
 * ui.wb licence WbServlet answers 403; the other tests call its routes as its service() does
 * after that check, through a servlet mounted at /behind.
 */
public class WbServletTest
{
  @Before
  public void start() throws Exception
  {
    ws = new WebStation();
    jar(new File(ws.bajaHome, "modules/web.jar"), "doc/readme.txt", "docindex.html", "com/x.txt");
    jar(new File(ws.bajaHome, "bin/nre.jar"), "META-INF/module/nre.xml");
    jar(new File(ws.bajaHome, "bin/ext/extra.jar"), "a.txt");
    ws.httpd().registerServlet("/behind", new Behind(ws.web.getSysServlet().wbServlet), null);
    cookie = ws.login();
  }

  @After public void stop() throws Exception { ws.close(); }

  @Test
  public void refusedWithoutUiWbLicence() throws Exception
  {
    assertEquals(403, ws.request("GET", "/wb/modulelist", cookie, null).code);
  }

  @Test
  public void downloadsModulesAndExtensions() throws Exception
  {
    File web = new File(ws.bajaHome, "modules/web.jar");
    String list = ws.request("GET", "/behind/modulelist", cookie, null).body;
    assertTrue(list, list.contains("web=1.0;" + web.lastModified() + "\n"));

    WebStation.Reply module = ws.request("GET", "/behind/module?name=web", cookie, null);
    ArrayList<String> names = new ArrayList<>();
    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(module.bytes));
    for (ZipEntry e; (e = zip.getNextEntry()) != null;) names.add(e.getName());
    assertEquals("[com/x.txt]", names.toString());

    String since = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.Instant.ofEpochMilli(web.lastModified()).atZone(java.time.ZoneOffset.UTC));
    java.net.HttpURLConnection c = (java.net.HttpURLConnection)new java.net.URL("http://127.0.0.1:" + ws.web.getHttpPort() + "/behind/module?name=web").openConnection();
    c.setRequestProperty("Cookie", cookie);
    c.setRequestProperty("If-Modified-Since", since);
    assertEquals(304, c.getResponseCode());

    String ext = ws.request("GET", "/behind/extlist", cookie, null).body;
    assertTrue(ext, ext.startsWith("nre-4.1.jar=bin;" + new File(ws.bajaHome, "bin/nre.jar").lastModified() + "\n"));
    assertTrue(ext, ext.contains("extra.jar=bin/ext;"));
  }

  @Test
  public void logonRepliesSessionSettings() throws Exception
  {
    String reply = ws.request("GET", "/behind/logon", cookie, null).body;
    assertTrue(reply, reply.startsWith("username=admin\nfoxPort=1911\nadmin=false\nuserFacets=\nautoLogoffEnabled=true\n"));
    assertTrue(reply, reply.endsWith("httpSession=" + cookie.substring(cookie.indexOf('=') + 1) + "\n"));
  }

  @Test
  public void appletJarHoldsTheAppletAndItsImage() throws Exception
  {
    WebStation.Reply jar = ws.request("GET", "/behind/wbapplet-1.0.jar", cookie, null);
    assertEquals("application/java-archive", jar.header("Content-Type"));
    ArrayList<String> names = new ArrayList<>();
    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar.bytes));
    for (ZipEntry e; (e = zip.getNextEntry()) != null;) names.add(e.getName());
    assertTrue(names.toString(), names.containsAll(java.util.List.of("WbApplet.class", "WbApplet$BajaClassLoader.class", "poweredByNiagara.png")));
  }

  @Test
  public void workbenchProfileGetsTheAppletPageOfTheOrd() throws Exception
  {
    BUser admin = (BUser)((BUserService)ws.station.getServices().get("UserService")).get("admin");
    ((BWebProfileConfig)admin.getMixIn(BWebProfileConfig.TYPE)).setTypeSpec(BTypeSpec.make("workbench:WbWebProfile"));
    String page = ws.request("GET", "/ord?station:|slot:/Services", cookie, null).body;
    assertTrue(page, page.contains("code:'WbApplet.class',\n      archive:'wbapplet-1.0.jar',"));
    assertTrue(page, page.contains("ord:'station:|slot:/Services',") && page.contains("Service Manager</title>"));
    page = ws.request("GET", "/ord?station:|slot:/Services|view:workbench:PropertySheet", cookie, null).body;
    assertTrue(page, page.contains("Property Sheet</title>"));
  }

  static void jar(File f, String... entries) throws IOException
  {
    f.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f)))
    {
      for (String e : entries)
      {
        out.putNextEntry(new ZipEntry(e));
        out.write(e.endsWith(".xml") ? "<module name='nre' vendorVersion='4.1'/>".getBytes() : e.getBytes());
      }
    }
  }

  /** WbServlet's routes as its service() calls them once the licence check has passed. */
  static class Behind extends HttpServlet
  {
    Behind(WbServlet wb) { this.wb = wb; }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException
    {
      try
      {
        String route = req.getPathInfo();
        if (route.equals("/modulelist")) wb.downloadModuleList(req, res);
        else if (route.equals("/module")) wb.downloadModule(req, res);
        else if (route.equals("/extlist")) wb.downloadExtList(req, res);
        else if (route.equals("/logon")) wb.logon(req, res);
        else if (route.startsWith("/wbapplet")) wb.downloadAppletJar(req, res);
      }
      catch (Exception e) { throw new IOException(e); }
    }

    final WbServlet wb;
  }

  WebStation ws;
  String cookie;
}
