package javax.baja.web;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;

import com.tridium.util.TimeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The web service in a station, behind its refused licence (see WebStation).
 */
public class BWebServiceTest
{
  @Before public void start() throws Exception { ws = new WebStation(); }
  @After public void stop() throws Exception { ws.close(); }

  @Test
  public void servesServletsToLoggedInSessions() throws Exception
  {
    assertEquals("tridium:web", ws.web.getFaultCause());
    assertTrue(ws.request("GET", "/robots.txt", null, null).body.contains("Disallow: /"));
    assertEquals("/login", ws.request("GET", "/hello", null, null).header("Location"));
    assertEquals(401, ws.request("POST", "/login", null, "username=admin&password=wrong").code);

    String cookie = ws.login();
    assertTrue(cookie.startsWith("niagara_session="));
    assertEquals("hello admin", ws.request("GET", "/hello", cookie, null).body);
    assertEquals(404, ws.request("GET", "/nothing", cookie, null).code);

    assertTrue(ws.request("GET", "/logout", cookie, null).header("Set-Cookie").contains("Max-Age=0"));
    assertEquals(302, ws.request("GET", "/hello", cookie, null).code);
  }

  /** A sign-in goes back to the address asked for without a session, not to the browser's icon or a style sheet: those go to "/", the first node of the user's nav file, else the station root. */
  @Test
  public void signInReturnsToTheAddressAskedFor() throws Exception
  {
    String kept = ws.request("GET", "/hello?a=1", null, null).header("Set-Cookie");
    assertNull(ws.request("GET", "/favicon.ico", null, null).header("Set-Cookie"));
    assertEquals("/hello?a=1", signIn(kept.substring(0, kept.indexOf(';'))));
    assertEquals("/", signIn("login_redirect=%2Ford%3Fmodule%3A%2F%2Fweb%2Fx.css"));
    Files.write(new File(ws.bajaHome, "stations/test/my.nav").toPath(), "<nav><node name='hi' ord='station:|slot:/hello'/></nav>".getBytes());
    javax.baja.user.BUserService.getService().getUser("admin").setNavFile(javax.baja.naming.BOrd.make("file:^my.nav"));
    assertEquals("/ord?station:|slot:/hello", ws.request("GET", "/", ws.login(), null).header("Location"));
    Files.write(new File(ws.bajaHome, "stations/test/my.nav").toPath(), "<nav/>".getBytes());
    assertEquals("/ord?station:|slot:/", ws.request("GET", "/", ws.login(), null).header("Location"));
  }

  private String signIn(String cookie) throws Exception
  {
    return ws.request("POST", "/login", cookie, "username=admin&password=secret").header("Location");
  }

  @Test
  public void ordFileIsGzippedWhenAccepted() throws Exception
  {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection)new java.net.URL("http://127.0.0.1:" + ws.web.getHttpPort() + "/ord?module://web/com/tridium/web/rc/deployJava.js").openConnection();
    c.setRequestProperty("Cookie", ws.login());
    c.setRequestProperty("Accept-Encoding", "gzip");
    assertEquals("gzip", c.getHeaderField("Content-Encoding"));
    String js = new String(new java.util.zip.GZIPInputStream(c.getInputStream()).readAllBytes());
    assertTrue(js, js.contains("runApplet"));
  }

  /** The spy page of a web service whose station has not started it shows no server figures. */
  @Test
  public void spyPageBeforeStart() throws Exception
  {
    java.io.StringWriter page = new java.io.StringWriter();
    new BWebService().spy(new javax.baja.spy.SpyWriter(page));
    assertTrue(page.toString(), page.toString().contains("WebServlets") && !page.toString().contains("queue.size"));
  }

  @Test
  public void sessionExpiresAfterTimeout() throws Exception
  {
    ws.web.setCookieDigestSessionTimeout(0);
    String cookie = ws.login();
    Thread.sleep(10);
    assertEquals("/login", ws.request("GET", "/hello", cookie, null).header("Location"));
  }

  @Test
  public void logChangeRestartsWithNewFormatAndFile() throws Exception
  {
    ws.web.setLogFilePolicy(BWebLogFilePolicy.hourly);
    ws.web.setLogFileFormat(BWebLogFileFormat.w3cLogFormat);
    ws.web.setLogFileEnabled(true);
    Thread.sleep(800);
    ws.waitServing();
    ws.request("GET", "/robots.txt", null, null);

    File log = new File(ws.bajaHome, "stations/test/httpd/" + TimeFormat.format(BAbsTime.now(), "YYMMDDHH") + ".log");
    String text = "";
    for (int i=0; i<20 && !text.contains("robots"); i++, Thread.sleep(50)) text = new String(Files.readAllBytes(log.toPath()));  // logged after the reply
    assertTrue(text, text.startsWith("#Version: 1.0"));
    assertTrue(text, text.contains(" GET /robots.txt - 200 26 "));
  }

  @Test
  public void portChangeMovesServer() throws Exception
  {
    int old = ws.web.getHttpPort();
    ws.web.setHttpPort(WebStation.freePort());
    Thread.sleep(800);
    ws.waitServing();
    assertEquals(200, ws.request("GET", "/robots.txt", null, null).code);
    try { new java.net.Socket("127.0.0.1", old).close(); fail("old port still open"); }
    catch (java.net.ConnectException expected) {}
  }

  @Test
  public void duplicateServletNameIsRefused() throws Exception
  {
    WebStation.BHelloServlet other = new WebStation.BHelloServlet();
    other.setServletName("hello");
    ws.station.add("other", other);
    assertNotSame(other, ws.web.getServletByName("hello"));
    assertEquals(1, ws.web.getServlets().length);
  }

  /** The README's web example signs in on a station without a screen: the type check of the user service's agents starts none of them, so no stack is printed. */
  @Test
  public void signInWithoutAScreenPrintsNoStack() throws Exception
  {
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
      "examples.WebExample", "admin", "secret").redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
    assertTrue(out, out.contains("hello admin") && !out.contains("\tat "));  // no stack trace line
  }

  WebStation ws;
}
