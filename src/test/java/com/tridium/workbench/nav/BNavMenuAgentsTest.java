package com.tridium.workbench.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.virtual.BVirtualGateway;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

import org.junit.Test;

/**
 * The popup menus of the nav tree come from the menu agents registered on the node's type: a file,
 * the local host, a fox session, a component and a virtual gateway.
 */
public class BNavMenuAgentsTest
{
  @Test public void eachNodeGetsItsAgentsMenu() throws Exception
  {
    BWidget owner = new BBorderPane();
    File f = File.createTempFile("menu", ".txt");
    Files.write(f.toPath(), "x".getBytes());
    BObject file = BOrd.make("file:" + f.getAbsolutePath()).get();
    assertTrue(BNavMenuAgent.makeFor(file) instanceof BFileMenuAgent);
    assertNotNull(menu(owner, file).get("rename"));

    assertTrue(BNavMenuAgent.makeFor(BLocalHost.INSTANCE) instanceof BLocalHostMenuAgent);

    BFoxSession fox = (BFoxSession)BOrd.make("ip:menutesthost|fox:").get();
    assertTrue(BNavMenuAgent.makeFor(fox) instanceof BFoxSessionMenuAgent);
    BMenu m = menu(owner, fox);                     // not connected: connect on, disconnect off
    assertTrue(command(m, BSessionMenuAgent.Connect.class).isEnabled());
    assertFalse(command(m, BSessionMenuAgent.Disconnect.class).isEnabled());

    BComponent folder = new BComponent();
    folder.add("gw", new BVirtualGateway());
    assertNotNull(menu(owner, folder).get("reorder"));
    BObject gw = folder.get("gw");
    assertTrue(BNavMenuAgent.makeFor(gw) instanceof BVirtualGatewayMenuAgent);
    assertEquals(null, menu(owner, gw).get("reorder"));
  }

  static BMenu menu(BWidget owner, BObject target) { return BNavMenuAgent.makeFor(target).makeMenu(owner, target); }

  static Command command(BMenu menu, Class c)
  {
    for (BMenuItem i : menu.getMenuItems()) if (c.isInstance(i.getCommand())) return i.getCommand();
    return null;
  }
}
