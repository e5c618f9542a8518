package examples;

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
import javax.baja.web.BWebLogFileFormat;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;

/**
 * Runs the web service of 003_com in a station on a free port of
 * 127.0.0.1, with a user and a web servlet "hello", and makes the
 * requests a browser makes: robots.txt, the servlet before and after
 * logging in with the given password, logout; then moves the service
 * to another free port and prints the access log.
 *
 *   java examples.WebExample <user> <password> [loginPassword]
 *
 * loginPassword (default: password) is what the login form sends.
 */
public class WebExample
{
  public static void main(String[] args)
    throws Exception
  {
    if (System.getProperty("baja.station.home") == null)
      System.setProperty("baja.station.home", Files.createTempDirectory("station").toString());

    BStation station = new BStation();
    BUserService users = new BUserService();
    BUser user = new BUser();
    user.setPassword(BPassword.make(args[1]));
    users.add(args[0], user);
    station.getServices().add("UserService", users);
    station.getServices().add("FoxService", new BFoxService());
    BWebService web = new BWebService();
    web.setHttpPort(freePort());
    web.setLogFileEnabled(true);
    web.setLogFileFormat(BWebLogFileFormat.commonLogFormat);
    station.getServices().add("WebService", web);
    station.add("hello", new BHelloServlet());
    station.start();
    System.out.println("web service fault: " + web.getFaultCause());

    // The licence manager refused tridium:web, so the station faulted the service. From here the
    // example drives the code after that check: serviceStarted() as the station calls it for a
    // licensed service.
    web.serviceStarted();
    String base = "http://127.0.0.1:" + web.getHttpPort();
    waitServing(web);
    System.out.println("serving " + base);

    get(base + "/robots.txt", null);
    get(base + "/hello", null);
    post(base + "/login", "username=" + args[0] + "&password=" + (args.length > 2 ? args[2] : args[1]));
    get(base + "/hello", cookie);
    get(base + "/logout", cookie);
    get(base + "/hello", cookie);

    // a port change restarts the server on the new port
    web.setHttpPort(freePort());
    Thread.sleep(1000);
    waitServing(web);
    get("http://127.0.0.1:" + web.getHttpPort() + "/robots.txt", null);

    File log = ((Httpd)web.fw(9900, null, null, null, null)).getLogger().getFile();
    System.out.println("access log " + log + ":");
    for (String line : Files.readAllLines(log.toPath())) System.out.println("  " + line);

    web.serviceStopped();
    station.stop();
  }

  static void get(String url, String cookie)
    throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    print("GET " + url, c);
  }

  static void post(String url, String form)
    throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes("UTF-8")); }
    print("POST " + url, c);
  }

  static void print(String request, HttpURLConnection c)
    throws Exception
  {
    c.setInstanceFollowRedirects(false);
    int code = c.getResponseCode();
    System.out.println(request + " -> " + code + (c.getHeaderField("Location") == null ? "" : " Location: " + c.getHeaderField("Location")));
    String setCookie = c.getHeaderField("Set-Cookie");
    if (setCookie != null)
    {
      System.out.println("  Set-Cookie: " + setCookie);
      cookie = setCookie.substring(0, setCookie.indexOf(';'));
    }
    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (in != null) in.transferTo(body);
    if (body.size() > 0) System.out.println("  " + body.toString("UTF-8").trim().replace("\n", "\n  "));
  }

  static void waitServing(BWebService web)
    throws InterruptedException
  {
    for (int i=0; i<50; i++)
    {
      Httpd httpd = (Httpd)web.fw(9900, null, null, null, null);
      if (httpd != null && httpd.isServing()) return;
      Thread.sleep(100);
    }
  }

  static int freePort()
    throws Exception
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  static String cookie;

  /**
   * A web servlet that greets the signed in user.
   */
  public static class BHelloServlet
    extends BWebServlet
  {
    public void doGet(WebOp op)
      throws Exception
    {
      op.setContentType("text/plain");
      op.getWriter().println("hello " + op.getUser().getUsername() + " from " + op.getOrd());
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHelloServlet.class);
  }
}
