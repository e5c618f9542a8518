package com.tridium.platgprs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platgprs.BGprsPlatformService;

import java.io.File;
import java.nio.file.Files;

import javax.baja.nav.BINavNode;
import javax.baja.sys.BStation;
import javax.baja.sys.TempHome;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.xml.XParser;

import org.junit.Rule;
import org.junit.Test;

public class BGprsConfigurationTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");
  @Rule public TempHome user = new TempHome("baja.user.home");

  /** A QNX daemon's GPRS node; its view loads gprs.xml and the runtime files, saves an edited APN back and audits it. */
  @Test public void daemonViewLoadsEditsAndSaves() throws Exception
  {
    File root = tmp.getRoot();
    write(new File(root, "daemon/host.xml"), "<host osName='qnx'/>");
    write(new File(root, "niagara/daemon/gprs/gprs.xml"), "<gprs><modem enableGprsModem='true'/><provider apn='old' userName='me'/></gprs>");
    write(new File(root, "dev/gprs/data"), "RSSI:-71 roam=T pppautocon=F ip=10.1.2.3 imsi=3101 imei=4901 sim=8901");
    write(new File(root, "dev/gprs/manager"), "link up");
    BDaemonSession session = new BDaemonSession(root);
    boolean node = false;
    for (BINavNode n : session.getNavChildren()) node |= n instanceof BSessionNavNode && ((BSessionNavNode)n).getViewType() == BGprsConfiguration.TYPE;
    assertTrue(node);

    BGprsConfiguration view = new BGprsConfiguration();
    view.loadValue(session);
    assertFalse(view.isReadonly());
    assertEquals("10.1.2.3", field(view, "10.1.2.3").getText());
    field(view, "old").setText("internet");
    assertTrue(view.isModified());
    view.saveValue();
    assertEquals("internet", XParser.make(new File(root, "niagara/daemon/gprs/gprs.xml")).parse().elem("provider").get("apn"));
    assertTrue(new String(Files.readAllBytes(new File(user.getRoot(), "audit/gprschanges.txt").toPath()), "UTF-8").contains("accessPointName: old -> internet"));
  }

  /** The station service's view saves through the service, unless the station's daemon access is restricted. */
  @Test public void serviceViewSavesUnlessRestricted() throws Exception
  {
    new File(tmp.getRoot(), "daemon/gprs").mkdirs();
    BStation station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BSystemPlatformService system = new BSystemPlatformService();
    platform.add("SystemPlatformService", system);
    BGprsPlatformService service = new BGprsPlatformService();
    platform.add("GprsPlatformService", service);
    station.start();
    // the container's QNX and GPRS card check refuses this host; what the container does after it:
    service.loadPlatformServiceProperties();

    BGprsPlatformServicePlugin view = new BGprsPlatformServicePlugin();
    view.loadValue(service);
    field(view, "").setText("apn.local");
    view.saveValue();
    File saved = new File(tmp.getRoot(), "daemon/gprs/gprs.xml");
    assertEquals("apn.local", XParser.make(saved).parse().elem("provider").get("apn"));

    system.setLocalDaemonAccess(BDaemonAccessLevel.restricted);
    view = new BGprsPlatformServicePlugin();
    view.loadValue(service);
    assertTrue(view.isReadonly());
    field(view, "apn.local").setText("other");
    view.saveValue();
    assertEquals("apn.local", XParser.make(saved).parse().elem("provider").get("apn"));
    station.stop();
  }

  /** The first text field in the view showing the text. */
  private static BTextField field(BWidget w, String text)
  {
    if (w instanceof BTextField && ((BTextField)w).getText().equals(text)) return (BTextField)w;
    for (BWidget kid : w.getChildWidgets())
    {
      BTextField f = field(kid, text);
      if (f != null) return f;
    }
    return null;
  }

  private static void write(File f, String s) throws Exception
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), s.getBytes("UTF-8"));
  }
}
