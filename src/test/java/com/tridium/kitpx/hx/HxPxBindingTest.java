package com.tridium.kitpx.hx;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.BJciUserMixIn;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebStation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The hx agents of the px kit's bindings on a px page, shown by the hx px view of a station's web
 * service (see WebStation) to a user of the handheld hx profile. The browser posts a press on a
 * widget as the widget's "event" field, and a fired command as its binding's.
 */
public class HxPxBindingTest
{
  @Before
  public void start() throws Exception
  {
    ws = new WebStation();
    Files.writeString(new java.io.File(System.getProperty("baja.station.home"), "page.px").toPath(),
      "<px><import><module name='kitpx'/></import><content><CanvasPane>" +
      "<Button name='reset'><ActionBinding name='b' ord='station:|slot:/therm/reset'/></Button>" +
      "<Label name='temp'><ActionBinding name='b' ord='station:|slot:/therm/setTemp'/></Label>" +
      "<Label name='fixed'><ActionBinding name='b' ord='station:|slot:/therm/setTempText' actionArg='30'/></Label>" +
      "<Label name='popup'><PopupBinding name='b' ord='station:|slot:/therm'/></Label>" +
      "<Slider name='sp'><SetPointBinding name='b' ord='station:|slot:/therm/setTemp'/></Slider>" +
      "</CanvasPane></content></px>");
    ws.station.add("therm", therm);
    BComponent page = new BComponent();
    BPxView graphic = new BPxView();
    graphic.setPxFile(BOrd.make("file:^page.px"));
    page.add("graphic", graphic);
    ws.station.add("page", page);
    BUser admin = (BUser)((BUserService)ws.station.getServices().get("UserService")).get("admin");
    ((BWebProfileConfig)admin.getMixIn(BWebProfileConfig.TYPE)).setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
    admin.add("JciUserMixIn", new BJciUserMixIn());
    cookie = ws.login();
  }

  @After public void stop() throws Exception { ws.close(); }

  @Test
  public void actionClickAsksConfirmationThenInvokes() throws Exception
  {
    String dialog = post("px.reset.event=mousePressed");
    assertTrue(dialog, dialog.startsWith("hx.openDialog(\"px.reset.bindings.b\",\"Confirm Reset\","));
    assertTrue(dialog, dialog.contains("name='px.reset.bindings.b.confirmed' value='true'"));
    assertEquals(0, therm.getInt(BThermostat.resets));

    assertEquals("hx.poll();", post("px.reset.event=mousePressed&px.reset.bindings.b.confirmed=true").trim());
    assertEquals(1, therm.getInt(BThermostat.resets));
  }

  @Test
  public void actionParameterDialogInvokesWithPostedValue() throws Exception
  {
    String dialog = post("px.temp.event=mousePressed");
    assertTrue(dialog, dialog.contains("name='px.temp.bindings.b.param.value' value='0.0'"));

    String b = "px.temp.bindings.b.";
    assertEquals("hx.poll();", post(b + "event=" + closeCommand(dialog) + "&" + b + "paramsDisplayed=true&" + b + "param.value=21.5").trim());
    assertEquals(21.5, therm.getDouble(BThermostat.temp), 0);
  }

  @Test
  public void fixedArgumentIsUsedAfterConfirmation() throws Exception
  {
    String dialog = post("px.fixed.event=mousePressed");
    assertTrue(dialog, dialog.contains("Confirm Set Temp Text"));

    post("px.fixed.bindings.b.event=" + closeCommand(dialog) + "&px.fixed.bindings.b.confirmed=true");
    assertEquals(30, therm.getDouble(BThermostat.temp), 0);
  }

  @Test
  public void popupLinksAndOpensItsOrd() throws Exception
  {
    String page = send("GET", null);
    assertTrue(page, page.contains("<div id='px.popup' onmousedown=\"hx.fireEvent(&quot;px.popup&quot;,&quot;mousePressed&quot;);\" style=\"cursor: pointer;\" onmouseover=\"window.status=&quot;station:|slot:/therm&quot;; return true;\""));
    assertEquals("window.open('/ord?station:|slot:/therm');", post("px.popup.event=mousePressed").trim());
  }

  @Test
  public void setPointWritesTheTypedValueAndRefusesABadOne() throws Exception
  {
    // the page's field for the slider's value, and the linked script that posts it with a press
    String page = send("GET", null);
    assertTrue(page, page.contains("<input type='text' name='px.sp.value' value='0.0'") && page.contains("<script type='text/javascript' src='/ord?module://hx/javax/baja/hx/hx.js'>"));
    WebStation.Reply script = ws.request("GET", "/ord?module://hx/javax/baja/hx/hx.js", cookie, null);
    assertTrue(script.body, script.code == 200 && script.body.contains("encodeURIComponent(path + \".event\")"));
    post("px.sp.value=72.5&px.sp.event=mousePressed");
    assertEquals(200, code);
    assertEquals(72.5, therm.getDouble(BThermostat.temp), 0);

    post("px.sp.value=warm&px.sp.event=mousePressed");
    assertEquals(500, code);
    assertEquals(72.5, therm.getDouble(BThermostat.temp), 0);
  }

  /** The id of the command the dialog's submit button fires. */
  static String closeCommand(String dialog)
  {
    Matcher m = Pattern.compile("hx.closeDialog\\(&quot;[\\w.]+&quot;,&quot;(c\\d+)&quot;").matcher(dialog);
    assertTrue(dialog, m.find());
    return m.group(1);
  }

  /** Posts the fields as the page's script does, an update of the px view; its reply is a script. */
  String post(String fields) throws Exception { return send("POST", fields); }

  String send(String method, String body) throws Exception
  {
    WebStation.Reply r = ws.request(method, "/ord?station:|slot:/page|view:hx:HxPxView", cookie, body, "text/plain");
    code = r.code;
    return r.body;
  }

  public static class BThermostat extends BComponent
  {
    public static final Property temp = newProperty(0, 0.0, null);
    public static final Property resets = newProperty(0, 0, null);
    public static final Action reset = newAction(Flags.CONFIRM_REQUIRED, null);
    public static final Action setTemp = newAction(0, BDouble.make(0), null);
    public static final Action setTempText = newAction(Flags.CONFIRM_REQUIRED, BString.make(""), null);

    public void doReset() { setInt(resets, getInt(resets) + 1); }
    public void doSetTemp(BDouble v) { setDouble(temp, v.getDouble()); }
    public void doSetTempText(BString v) { setDouble(temp, Double.parseDouble(v.getString())); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BThermostat.class);
  }

  final BThermostat therm = new BThermostat();
  WebStation ws;
  String cookie;
  int code;
}
