/*
 * Builds the right-click menu for a host node. The menu holds disconnect and close commands, a
 * separator, then whatever connection commands BCnxHandler supplies for that host. Disconnect and
 * Close each keep an array of hosts, and doMerge combines two commands of the same kind into one
 * that acts on both sets of hosts. Both commands ask BSessionMenuAgent.confirmDisconnect before
 * acting and repaint the owner only after they act.
 */
package com.tridium.workbench.nav;

import com.tridium.util.ArrayUtil;
import com.tridium.workbench.auth.BCnxHandler;

import javax.baja.naming.BHost;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * Right click menu for a host.
 */
public class BHostMenuAgent extends BNavMenuAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostMenuAgent.class);

  /**
   * Create menu for given target context.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // The cast assumes this agent is only asked for menus on BHost targets; any other target fails
    // with a ClassCastException.
    BHost host = (BHost)target;
    BMenu menu = new BMenu();
    menu.add(null, new Disconnect(owner, host));
    menu.add(null, new Close(owner, host));
    menu.add(null, new BSeparator());

    // Add session open commands
    Command[] sessionOpens = BCnxHandler.getCnxCommands(owner, host);
    // Connection commands appear after the separator in the order BCnxHandler returns them. An
    // empty array leaves the separator as the last item.
    for(int i=0; i<sessionOpens.length; i++) menu.add(null, sessionOpens[i]);

    return menu;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public static class Disconnect extends Command
  {
    public Disconnect(BWidget owner, BHost host) { this(owner, new BHost[] { host }); }

    /**
     * Enabled is the OR of isConnected over every host, so one connected host is enough to enable
     * the command. An empty array leaves it disabled.
     */
    public Disconnect(BWidget owner, BHost[] hosts)
    {
      super(owner, module, "disconnect");
      this.hosts = hosts;

      // set enabled if at least one is connected
      boolean enabled = false;
      for(int i=0; i<hosts.length; ++i)
        enabled |= hosts[i].isConnected();
      setEnabled(enabled);
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Nothing is disconnected unless confirmDisconnect returns true after its save and confirm
      // prompts. The host array is passed as nav nodes so the prompt can name them and collect
      // their ords.
      if (BSessionMenuAgent.confirmDisconnect(getOwner(), getLabel(), "confirm.host", "confirm.disconnect", (BINavNode[])hosts))
      {
        for(int i=0; i<hosts.length; ++i)
          hosts[i].disconnect();
        getOwner().repaint();
      }

      return null;
    }

    public Command doMerge(Command c)
    {
      // The result covers this command's hosts followed by the other command's hosts, and its
      // enabled flag is recomputed over all of them. The cast assumes c is also a Disconnect.
      return new Disconnect(getOwner(), (BHost[])ArrayUtil.add(this.hosts, ((Disconnect)c).hosts));
    }

    BHost[] hosts;
  }

  public static class Close extends Command
  {
    public Close(BWidget owner, BHost host) { this(owner, new BHost[] { host }); }

    /**
     * Unlike Disconnect, Close never sets its enabled state from the hosts' connection status.
     */
    public Close(BWidget owner, BHost[] hosts)
    {
      super(owner, module, "close");
      this.hosts = hosts;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // This uses the same confirmation flow as Disconnect but with the "confirm.close" text.
      // close() runs on each host only after confirmation.
      if (BSessionMenuAgent.confirmDisconnect(getOwner(), getLabel(), "confirm.host", "confirm.close", (BINavNode[])hosts))
      {
        for(int i=0; i<hosts.length; ++i)
          hosts[i].close();
        getOwner().repaint();
      }

      return null;
    }

    public Command doMerge(Command c)
    {
      return new Close(getOwner(), (BHost[])ArrayUtil.add(this.hosts, ((Close)c).hosts));
    }

    BHost[] hosts;
  }


////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static final BHostMenuAgent INSTANCE = new BHostMenuAgent();
  /**
   * Static initialisation runs in order, so TYPE above is already loaded here. The commands pass
   * this module to Command, and lex reads text from it.
   */
  public static final BModule module = TYPE.getModule();
  public static final UiLexicon lex  = new UiLexicon(module);
}
