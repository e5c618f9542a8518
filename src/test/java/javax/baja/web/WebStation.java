package javax.baja.web;

import com.tridium.fox.sys.BFoxService;
import com.tridium.httpd.Httpd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * A running station with a user service (user admin, password secret), a fox service, a web
 * service on a free port and the web servlet "hello", under a new baja home. The licence manager
 * refuses tridium:web, so the station faults the web service; the tests run behind that check,
 * with serviceStarted() called as the station calls it for a licensed service.
 */
public class WebStation
{
  public WebStation() throws Exception
  {
    bajaHome = Files.createTempDirectory("bajaHome").toFile();
    System.setProperty("baja.home", bajaHome.getPath());
    System.setProperty("baja.station.home", new File(bajaHome, "stations/test").getPath());
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.setPassword(BPassword.make("secret"));
    users.add("admin", admin);
    station.getServices().add("UserService", users);
    station.getServices().add("FoxService", new BFoxService());
    web.setHttpPort(freePort());
    station.getServices().add("WebService", web);
    station.add("hello", new BHelloServlet());
    station.start();
    web.serviceStarted();
    waitServing();
  }

  public void close() throws Exception
  {
    web.serviceStopped();
    station.stop();
    System.clearProperty("baja.home");
    System.clearProperty("baja.station.home");
  }

  public Httpd httpd() { return (Httpd)web.fw(9900, null, null, null, null); }

  public void waitServing() throws InterruptedException
  {
    for (int i=0; i<50 && (httpd() == null || !httpd().isServing()); i++) Thread.sleep(100);
  }

  /** Log in as admin and return the session cookie. */
  public String login() throws Exception
  {
    Reply r = request("POST", "/login", null, "username=admin&password=secret");
    return r.header("Set-Cookie").substring(0, r.header("Set-Cookie").indexOf(';'));
  }

  public Reply request(String method, String path, String cookie, String form) throws Exception
  {
    return request(method, path, cookie, form, "application/x-www-form-urlencoded");
  }

  public Reply request(String method, String path, String cookie, String body, String contentType) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + web.getHttpPort() + path).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
    }
    return new Reply(c);
  }

  public static class Reply
  {
    Reply(HttpURLConnection c) throws Exception
    {
      this.c = c;
      code = c.getResponseCode();
      InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (in != null) in.transferTo(out);
      bytes = out.toByteArray();
      body = out.toString("UTF-8");
    }

    public String header(String name) { return c.getHeaderField(name); }

    private final HttpURLConnection c;
    public final int code;
    public final byte[] bytes;
    public final String body;
  }

  public static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  /** Greets the signed in user. */
  public static class BHelloServlet extends BWebServlet
  {
    public void doGet(WebOp op) throws Exception
    {
      op.setContentType("text/plain");
      op.getWriter().print("hello " + op.getUser().getUsername());
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHelloServlet.class);
  }

  public final File bajaHome;
  public final BStation station = new BStation();
  public final BWebService web = new BWebService();
}
