package com.tridium.kitpx.hx;

import static org.junit.Assert.*;

import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.BPopupBinding;
import com.tridium.kitpx.BSetPointBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSlider;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.baja.web.WebStation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The hx agents of the px kit's bindings, on a page served by the station's web service (see
 * WebStation). BPage stands in for the hx px view: it hands a click, or the posted form of a fired
 * event, to the agent of a binding whose op is "w.x.b" under its widget's op "w".
 */
public class HxPxBindingTest
{
  @Before
  public void start() throws Exception
  {
    ws = new WebStation();
    ws.station.add("therm", therm);
    ws.station.add("page", page = new BPage());
    cookie = ws.login();
  }

  @After public void stop() throws Exception { ws.close(); }

  @Test
  public void actionClickAsksConfirmationThenInvokes() throws Exception
  {
    page.bind("reset", new BLabel(), new BActionBinding(), "reset");
    String dialog = get("reset", "click", "");
    assertTrue(dialog, dialog.startsWith("hx.openDialog(\"w.x.b\",\"Confirm Reset\","));
    assertTrue(dialog, dialog.contains("name='w.x.b.confirmed' value='true'"));
    assertEquals(0, therm.getInt(BThermostat.resets));

    assertEquals("hx.poll();", get("reset", "click", "&w.x.b.confirmed=true").trim());
    assertEquals(1, therm.getInt(BThermostat.resets));
  }

  @Test
  public void actionParameterDialogInvokesWithPostedValue() throws Exception
  {
    page.bind("temp", new BLabel(), new BActionBinding(), "setTemp");
    String dialog = get("temp", "click", "");
    assertTrue(dialog, dialog.contains("name='w.x.b.param.value' value='0.0'"));

    String reply = get("temp", "process", "&w.x.b.event=" + closeCommand(dialog) + "&w.x.b.paramsDisplayed=true&w.x.b.param.value=21.5");
    assertEquals("hx.poll();", reply.trim());
    assertEquals(21.5, therm.getDouble(BThermostat.temp), 0);
  }

  @Test
  public void fixedArgumentIsUsedAfterConfirmation() throws Exception
  {
    BActionBinding b = new BActionBinding();
    b.setActionArg(BDouble.make(30));
    page.bind("temp", new BLabel(), b, "setTempConfirmed");
    String dialog = get("temp", "click", "");
    assertTrue(dialog, dialog.contains("Confirm Set Temp Confirmed"));

    get("temp", "process", "&w.x.b.event=" + closeCommand(dialog) + "&w.x.b.confirmed=true");
    assertEquals(30, therm.getDouble(BThermostat.temp), 0);
  }

  @Test
  public void popupLinksAndOpensItsOrd() throws Exception
  {
    page.bind("popup", new BLabel(), new BPopupBinding(), "");
    String link = get("popup", "update", "");
    assertEquals(" style=\"cursor: pointer;\" onmouseover=\"window.status=&quot;station:|slot:/therm&quot;; return true;\" onmouseout=\"window.status=&quot;&quot;; return true;\"", link);
    assertEquals("window.open('/ord?station:|slot:/therm');", get("popup", "click", "").trim());
  }

  @Test
  public void setPointSavesWidgetValue() throws Exception
  {
    BSlider slider = new BSlider();
    page.bind("sp", slider, new BSetPointBinding(), "setTemp");
    get("sp", "click", "&w.value=72.5");
    assertEquals(72.5, slider.getDouble(BSlider.value), 0);
    assertEquals(72.5, therm.getDouble(BThermostat.temp), 0);
  }

  /** The id of the command the dialog's submit button fires. */
  static String closeCommand(String dialog)
  {
    Matcher m = Pattern.compile("hx.closeDialog\\(&quot;w.x.b&quot;,&quot;(c\\d+)&quot;").matcher(dialog);
    assertTrue(dialog, m.find());
    return m.group(1);
  }

  String get(String binding, String mode, String form) throws Exception
  {
    return ws.request("GET", "/page?binding=" + binding + "&mode=" + mode + form, cookie, null).body;
  }

  public static class BThermostat extends BComponent
  {
    public static final Property temp = newProperty(0, 0.0, null);
    public static final Property resets = newProperty(0, 0, null);
    public static final Action reset = newAction(Flags.CONFIRM_REQUIRED, null);
    public static final Action setTemp = newAction(0, BDouble.make(0), null);
    public static final Action setTempConfirmed = newAction(Flags.CONFIRM_REQUIRED, BDouble.make(0), null);

    public void doReset() { setInt(resets, getInt(resets) + 1); }
    public void doSetTemp(BDouble v) { setDouble(temp, v.getDouble()); }
    public void doSetTempConfirmed(BDouble v) { setDouble(temp, v.getDouble()); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BThermostat.class);
  }

  /** A page of widgets, each with one binding resolved against the station. */
  public static class BPage extends BWebServlet
  {
    void bind(String name, BWidget widget, BBinding binding, String slot)
    {
      binding.setOrd(BOrd.make("station:|slot:/therm" + (slot.length() == 0 ? "" : "/" + slot)));
      widget.add("binding", binding);
      add(name, widget);
      binding.fw(303, binding.getOrd().resolve(), null, null, null);   // as the px binder hands over the target
    }

    public void doGet(WebOp web) throws Exception
    {
      BWidget widget = (BWidget)get(web.getRequest().getParameter("binding"));
      BBinding binding = (BBinding)widget.get("binding");
      HxOp root = new HxOp(web);
      HxOp w = root.make("w", new OrdTarget(null, widget));
      HxOp op = w.make("x", new OrdTarget(null, widget)).make("b", new OrdTarget(null, binding));
      String mode = web.getRequest().getParameter("mode");
      BMouseEvent click = new BMouseEvent(BMouseEvent.MOUSE_PRESSED, widget, BMouseEvent.BUTTON1_MASK, 0, 0, 1, false);
      if (binding instanceof BActionBinding)
      {
        if (mode.equals("click")) BHxPxActionBinding.INSTANCE.handle(click, op);
        else BHxPxActionBinding.INSTANCE.process(op);
      }
      else if (binding instanceof BPopupBinding)
      {
        if (mode.equals("click")) BHxPxPopupBinding.INSTANCE.handle(click, op);
        else BHxPxPopupBinding.INSTANCE.update(0, 0, false, op);
      }
      else BHxPxSetPointBinding.INSTANCE.handle(click, op);
      root.getHtmlWriter().flush();
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPage.class);
  }

  static BPage page;
  final BThermostat therm = new BThermostat();
  WebStation ws;
  String cookie;
}
