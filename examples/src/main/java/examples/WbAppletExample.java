package examples;

import com.tridium.fox.sys.BFoxService;
import com.tridium.httpd.Httpd;
import com.tridium.web.SysServlet;
import com.tridium.web.WbServlet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts the workbench applet of 008_part (WbApplet) against a station's web service on a free
 * port of 127.0.0.1, with a stand-in for the browser's applet context, under a new baja home and
 * user home. It needs a display (xvfb-run where there is none).
 *
 *   java examples.WbAppletExample <user> <password>
 *
 * Without the ui.wb licence the web service refuses the applet's downloads (403). The second start
 * runs behind that check: /wb is served by WbServlet's routes as its service() calls them once the
 * check has passed. The applet downloads the module list, the ext jars and the baja module into
 * its cache, boots and loads its shell type, workbench:NiagaraWbApplet of the workbench part.
 */
public class WbAppletExample
{
  public static void main(String[] args)
    throws Exception
  {
    File home = Files.createTempDirectory("bajaHome").toFile();
    System.setProperty("baja.home", home.getPath());
    System.setProperty("baja.station.home", new File(home, "stations/station").getPath());
    System.setProperty("user.home", new File(home, "user").getPath());
    jar(new File(home, "modules/baja.jar"), "META-INF/module/baja.xml", "<module name='baja' vendorVersion='1.0'/>");
    jar(new File(home, "bin/nre.jar"), "META-INF/module/nre.xml", "<module name='nre' vendorVersion='1.0'/>");
    jar(new File(home, "bin/ext/extra.jar"), "extra.txt", "extra");

    BStation station = new BStation();
    BUserService users = new BUserService();
    BUser user = new BUser();
    user.setPassword(BPassword.make(args[1]));
    users.add(args[0], user);
    station.getServices().add("UserService", users);
    station.getServices().add("FoxService", new BFoxService());
    BWebService web = new BWebService();
    web.setHttpPort(WebExample.freePort());
    station.getServices().add("WebService", web);
    station.start();
    // The station faulted the web service (tridium:web refused); this drives the code after that
    // check, as WebExample does.
    web.serviceStarted();
    WebExample.waitServing(web);
    String base = "http://127.0.0.1:" + web.getHttpPort() + "/";
    WebExample.post(base + "login", "username=" + args[0] + "&password=" + args[1]);
    String session = WebExample.cookie.substring(WebExample.cookie.indexOf('=') + 1);

    System.out.println("-- applet start, ui.wb refused:");
    run(base, session);

    System.out.println("-- applet start behind the ui.wb check:");
    // the browser hands its session cookie to the applet's own requests (/wb/logon)
    java.net.CookieManager cookies = new java.net.CookieManager();
    java.net.HttpCookie cookie = new java.net.HttpCookie("niagara_session", session);
    cookie.setPath("/");
    cookie.setVersion(0);
    cookies.getCookieStore().add(new java.net.URI(base), cookie);
    java.net.CookieHandler.setDefault(cookies);
    ((Httpd)web.fw(9900, null, null, null, null)).registerServlet("/wb", new Behind(web), null);
    run(base, session);
    File[] cache = new File(home, "user/niagara/wbapplet").listFiles();
    for (File f : Files.walk(cache[0].toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new))
      System.out.println("cached " + cache[0].toPath().relativize(f.toPath()) + " (" + f.length() + " bytes)");

    web.serviceStopped();
    station.stop();
    System.exit(0);
  }

  /**
   * Start a new applet in the stand-in context and wait for its boot thread.
   */
  static void run(final String base, final String session)
    throws Exception
  {
    Applet applet = (Applet)Class.forName("WbApplet").getDeclaredConstructor().newInstance();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return getCodeBase(); }
      public URL getCodeBase() { try { return new URL(base); } catch (Exception e) { throw new RuntimeException(e); } }
      public String getParameter(String name) { return name.equals("niagara_session") ? session : name.equals("ord") ? "station:|slot:/" : null; }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) {}
    });
    applet.init();   // a browser calls init() before start()
    applet.start();
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.getName().equals("WbAppletBoot")) t.join(30000);
    Object shell = applet.getClass().getMethod("getShell").invoke(applet);
    System.out.println("shell: " + shell + (shell == null ? "" : ", showing " + shell.getClass().getMethod("getActiveOrd").invoke(shell)));
  }

  /**
   * The browser's part: status bar texts are dropped, documents are printed.
   */
  static final AppletContext context = new AppletContext()
  {
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { System.out.println("show document " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
  };

  /**
   * WbServlet's routes as its service() calls them once the ui.wb licence check has passed (they
   * are package members, so they are reached by reflection).
   */
  static class Behind extends HttpServlet
  {
    Behind(BWebService web)
      throws Exception
    {
      Field f = SysServlet.class.getDeclaredField("wbServlet");
      f.setAccessible(true);
      wb = f.get(web.getSysServlet());
    }

    protected void service(HttpServletRequest req, HttpServletResponse res)
      throws IOException
    {
      String path = req.getRequestURI();
      String route = path.equals("/wb/modulelist") ? "downloadModuleList" :
                     path.equals("/wb/extlist") ? "downloadExtList" :
                     path.equals("/wb/module") ? "downloadModule" :
                     path.startsWith("/wb/ext/") ? "downloadExtJar" :
                     path.equals("/wb/logon") ? "logon" :
                     path.equals("/wb/facetkeys") ? "downloadFacetKeys" : null;
      if (route == null) { res.sendError(404); return; }
      try
      {
        Method m = WbServlet.class.getDeclaredMethod(route, HttpServletRequest.class, HttpServletResponse.class);
        m.setAccessible(true);
        m.invoke(wb, req, res);
      }
      catch (Exception e) { throw new IOException(e); }
    }

    final Object wb;
  }

  static void jar(File f, String entry, String content)
    throws IOException
  {
    f.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f)))
    {
      out.putNextEntry(new ZipEntry(entry));
      out.write(content.getBytes("UTF-8"));
    }
  }
}
