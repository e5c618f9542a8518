package com.rennovio.jciFxDriver.hx;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.rennovio.jciSpaces.BJciEquipmentRoot;

/**
 * The handheld Hx profile writes the page of a view for the browser its user agent names.
 */
public class BJciHandheldHxProfileTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();
  String oldStation;

  @Before public void home() { oldStation = System.setProperty("baja.station.home", tmp.getRoot().getPath()); }

  @After public void stop()
  {
    station.stop();
    if (oldStation == null) System.clearProperty("baja.station.home"); else System.setProperty("baja.station.home", oldStation);
  }

  @Test public void pageForAnIphone() throws Exception
  {
    BUser user = user();
    station.start();
    StringWriter page = new StringWriter();
    HxOp op = new HxOp(new WebOp(BOrd.make("station:|slot:/Services/UserService").resolve(),
      request("Mozilla/5.0 (iPhone; CPU iPhone OS)"), response(page), user));

    BJciHandheldHxProfile.INSTANCE.write(new UsersView(), op);
    String html = page.toString();
    assertTrue(html.contains("<meta name='autologoff' id='autologoff' content='900' />"));
    assertTrue(html.contains("com/rennovio/jciFxDriverHx/mobile/handheldiPhone.css"));
    assertFalse(html.contains("handheldiPad.css"));
    assertTrue(html.contains("mobileName='iPhone'"));
    assertTrue(html.contains("<a href='/ord?station:|slot:/fxApp'>"));
    assertTrue(html.contains("<h1 class='titleHeading'>Users</h1>"));
    assertTrue(html.contains("<!-- Start jciContent  --><p>users</p><!-- End jciContent  -->"));
    assertEquals("Mozilla/5.0 (iPhone; CPU iPhone OS)", mix.getUserAgent());

    // a page of an op without a user gets the device's defaults
    page = new StringWriter();
    op = new HxOp(new WebOp(BOrd.make("station:|slot:/Services/UserService").resolve(),
      request("Mozilla/5.0 (iPad)"), response(page), null));
    BJciHandheldHxProfile.INSTANCE.write(new UsersView(), op);
    assertTrue(page.toString().contains("mobileName='iPad'"));
  }

  @Test public void homePageOfTheApp() throws Exception
  {
    BJciApplianceApp app = new BJciApplianceApp();
    app.add("equipmentRoot", new BJciEquipmentRoot());
    app.getPointGroupHome().add("Group1", new BJciPointGroupPoint());
    station.add("fxApp", app);
    BUser user = user();
    station.start();
    StringWriter page = new StringWriter();
    HxOp op = new HxOp(new WebOp(BOrd.make("station:|slot:/fxApp").resolve(), request("MSIE 9.0"), response(page), user));

    BJciHandheldHxProfile.INSTANCE.write(BJciMobileHome.INSTANCE, op);
    String html = page.toString();
    assertTrue(html.contains("handheldIE.css"));
    assertTrue(html.contains("<h1 class='titleHeading'>Home</h1>"));
    assertTrue(html.contains("href='/ord?station:|slot:/fxApp/equipmentRoot'>Equipment</a>"));
    assertTrue(html.contains("href='/ord?station:|slot:/fxApp/pointGroupHome'>Groups</a>"));
    assertFalse(html.contains("Spaces"));
    assertFalse(html.contains("jciContent"));
  }

  BJciUserMixIn mix = new BJciUserMixIn();

  /** A user of the station's user service, with the web profile and JCI mix-ins. */
  BUser user()
  {
    BUser user = new BUser();
    user.add("WebProfileConfig", new BWebProfileConfig());
    user.add("JciUserMixIn", mix);
    BUserService users = new BUserService();
    users.add("operator", user);
    station.getServices().add("UserService", users);
    return user;
  }

  /** A view of the user service. */
  static class UsersView extends BHxView
  {
    public void write(HxOp op) { op.getHtmlWriter().w("<p>users</p>"); }
    public String getPageTitle(HxOp op) { return "Users"; }
    public Type getType() { return TYPE; }
    static final Type TYPE = Sys.loadType(UsersView.class);
  }

  static HttpServletRequest request(String agent)
  {
    return (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
      (p, m, a) -> m.getName().equals("getHeader") && "User-Agent".equals(a[0]) ? agent : null);
  }

  static HttpServletResponse response(StringWriter out)
  {
    PrintWriter w = new PrintWriter(out);
    return (HttpServletResponse)Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(), new Class[] { HttpServletResponse.class },
      (p, m, a) -> m.getName().equals("getWriter") ? w : null);
  }
}
