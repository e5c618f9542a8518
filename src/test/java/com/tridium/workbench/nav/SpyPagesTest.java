package com.tridium.workbench.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.security.BPassword;
import javax.baja.spy.BSpyView;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.TempStation;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.view.BWbView;

import org.junit.Rule;
import org.junit.Test;

/** The spy pages, from the spy links of the local host's and a fox session's menus. */
public class SpyPagesTest
{
  @Rule public TempStation home = new TempStation();
  WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);

  @Test public void theLocalHostsSpyLinkOpensTheRootPageAndPathsNameItsPages() throws Exception
  {
    String root = openSpyLink(BLocalHost.INSTANCE);
    assertTrue(root, root.contains("<a href='metrics'>metrics</a>"));
    BINavNode metrics = ((BINavNode)shell.getActiveOrdTarget().get()).getNavChild("metrics");
    assertEquals("local:|spy:/metrics", metrics.getNavOrd().toString());
    gone("local:|spy:/metrics/none");
  }

  @Test public void aPageOpensInTheSpyViewAsItsWriterWritesIt() throws Exception
  {
    assertTrue(open("local:|spy:/metrics").contains("Global Capacity"));
    assertTrue(open("local:|spy:/workbench").contains("<td>defaultProfileType</td>"));
    assertTrue(open("local:|spy:/imageManager/bySize").contains("<th><b><a href='/imageManager/bySize'>Size</a></b></th>"));
  }

  @Test public void theStationsComponentsHaveTheirOwnPages() throws Exception
  {
    BJciN2Network net = new BJciN2Network();
    net.add("VAV1", new BJciN2ODevice());
    home.station.add("N2", net);
    home.station.start();
    String page = write("local:|spy:/station/N2/VAV1");
    assertTrue(page, page.contains("JciN2Device</th></tr>\n<tr><td>needsId</td><td>true</td></tr>"));
    home.station.stop();
    gone("local:|spy:/station");
  }

  @Test public void aSignedInFoxSessionHasItsPageWhileOpen() throws Exception
  {
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.set("password", BPassword.make("secret"));
    users.add("admin", admin);
    home.station.add("UserService", users);
    home.station.start();
    BFoxSession fox = (BFoxSession)BOrd.make("ip:127.0.0.1|fox:1915").get();
    fox.setCredentials(new BUsernameAndPassword("admin", "secret"));
    openSpyLink(fox);
    String page = open(shell.getActiveOrdTarget().getOrd() + "foxSessions/127.0.0.1_fox1915");
    assertTrue(page, page.contains("<td>remoteHost</td><td>127.0.0.1</td>"));
    assertTrue(page, page.contains("<td>state</td><td>server.tune authenticated user=admin</td>"));
    fox.close();
    gone("local:|spy:/foxSessions/127.0.0.1_fox1915");
  }

  /** Follows the spy link of the node's menu in the shell; the page's text. */
  String openSpyLink(BObject node) throws Exception
  {
    for (BMenuItem i : BNavMenuAgent.makeFor(node).makeMenu(shell, node).getMenuItems())
      if (i.getCommand() instanceof HyperlinkCommand) i.getCommand().invoke();
    return text();
  }

  String open(String ord) throws Exception { shell.hyperlink(BOrd.make(ord)); return text(); }

  String text() { return text(shell.getActiveView()); }

  static String text(BWbView view) { return ((BTextEditorPane)view.getContent()).getText(); }

  /** The page as the spy view shows it (a shell opens no local ord with a station in the VM). */
  static String write(String ord)
  {
    BSpyView view = new BSpyView();
    view.loadValue(BOrd.make(ord).get());
    return text(view);
  }

  static void gone(String ord)
  {
    try { BOrd.make(ord).get(); fail(ord); }
    catch (UnresolvedException e) { assertTrue(e.getMessage(), e.getMessage().contains("no spy page")); }
  }
}
