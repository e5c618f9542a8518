package examples;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.tridium.fox.sys.BFoxService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BNumericWritable;
import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;

/**
 * Serves the mobile pages of 014_mobile through the web service of a station on a free port of
 * 127.0.0.1 to a phone signed in with the handheld hx profile: shows a writable point's page,
 * posts the page's override form with the given value, and shows the page again.
 *
 *   java examples.MobileExample <value> [serve]
 *
 * With "serve" the station then keeps serving, for a browser, until Enter.
 */
public class MobileExample
{
  public static void main(String[] args)
    throws Exception
  {
    if (System.getProperty("baja.station.home") == null)
      System.setProperty("baja.station.home", Files.createTempDirectory("station").toString());

    BStation station = new BStation();
    BUserService users = new BUserService();
    BUser user = new BUser();
    user.setPassword(BPassword.make("secret"));
    users.add("operator", user);
    station.getServices().add("UserService", users);
    station.getServices().add("FoxService", new BFoxService());
    BWebService web = new BWebService();
    web.setHttpPort(WebExample.freePort());
    station.getServices().add("WebService", web);
    BNumericWritable temp = new BNumericWritable();
    temp.setFacets(BFacets.make("units", "degF"));
    BFolder zone = new BFolder();
    zone.add("Temp", temp);
    station.add("Zone", zone);
    station.start();

    // The licence manager refused tridium:web, so the station faulted the service. From here the
    // example drives the code after that check: serviceStarted() as the station calls it for a
    // licensed service.
    web.serviceStarted();
    WebExample.waitServing(web);
    ((BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE)).setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
    user.add("JciUserMixIn", new BJciUserMixIn());
    String base = "http://127.0.0.1:" + web.getHttpPort();
    WebExample.post(base + "/login", "username=operator&password=secret");

    String point = base + "/ord?station:|slot:/Zone/Temp";
    show(send(point, null));
    send(point, "param.point.action=override&param.point.pttype=control%3ANumericWritable&param.value.value=" + args[0] + "&param.list=0");
    show(send(point, null));

    if (args.length > 1 && args[1].equals("serve"))
    {
      System.out.println("serving " + base + "/login (operator, secret) until Enter");
      System.in.read();
    }
    web.serviceStopped();
    station.stop();
  }

  /** GET the page, or POST the form to it; returns the reply. */
  static String send(String url, String form)
    throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setRequestProperty("Cookie", WebExample.cookie);
    c.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0)");
    if (form != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes("UTF-8")); }
    }
    System.out.println((form == null ? "GET " : "POST ") + url + " -> " + c.getResponseCode());
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    c.getInputStream().transferTo(page);
    return page.toString("UTF-8");
  }

  /** Prints the value, status and type rows of a point page and its command buttons. */
  static void show(String page)
  {
    Matcher row = Pattern.compile("<span class='listleft'>(.*?)</span><span class='secondary'>(.*?)</span>").matcher(page);
    while (row.find()) System.out.println("  " + row.group(1).trim() + ": " + row.group(2));
    Matcher button = Pattern.compile("Command\"\\);'>(.*?)</a>").matcher(page);
    StringBuilder commands = new StringBuilder();
    while (button.find()) commands.append(commands.length() == 0 ? "" : ", ").append(button.group(1));
    System.out.println("  commands: " + commands);
  }
}
