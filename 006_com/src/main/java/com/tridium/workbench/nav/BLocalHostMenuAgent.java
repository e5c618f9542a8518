/*
 * Builds the right-click menu for the local host. It reuses the Disconnect command inherited from
 * BHostMenuAgent but leaves out Close. The connection commands from BCnxHandler follow, and a
 * hyperlink to the spy space comes last.
 */
package com.tridium.workbench.nav;

import com.tridium.workbench.auth.BCnxHandler;

import javax.baja.gx.BImage;
import javax.baja.naming.BLocalHost;
import javax.baja.spy.BSpySpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.commands.HyperlinkCommand;

/**
 * Right click menu for a local host.
 */
public class BLocalHostMenuAgent extends BHostMenuAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHostMenuAgent.class);

  /**
   * Create menu for given target context.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // The cast assumes a BLocalHost target; any other BObject fails with a ClassCastException.
    BLocalHost host = (BLocalHost)target;
    BSpySpace spy = BSpySpace.INSTANCE;
    BMenu menu = new BMenu();
    menu.add(null, new Disconnect(owner, host));
    menu.add(null, new BSeparator());

    // Add session open commands
    Command[] sessionOpens = BCnxHandler.getCnxCommands(owner, host);
    for(int i=0; i<sessionOpens.length; i++) menu.add(null, sessionOpens[i]);

    menu.add(null, new BSeparator());
    // The link is built from the global BSpySpace instance's icon, display name and nav ord, not
    // from a child of this host.
    menu.add(null,
      new HyperlinkCommand(
       owner,
       BImage.make(spy.getIcon()),
       spy.getNavDisplayName(null),
       spy.getNavOrd()));

    return menu;
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static final BLocalHostMenuAgent INSTANCE = new BLocalHostMenuAgent();
}
