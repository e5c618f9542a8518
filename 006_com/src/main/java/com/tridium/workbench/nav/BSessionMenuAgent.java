/*
 * Builds the right-click menu for a host session. The menu holds a views submenu when the session
 * is connected, then connect, disconnect and close commands, then a spy link when the session has
 * a "spy" nav child. confirmDisconnect is the shared prompt used by these commands and by the host
 * menu commands: it offers to save work for the affected nav ords and asks for a yes/no answer
 * only when the save dialog returns NONE. Disconnect and Close can merge across several sessions,
 * while Connect acts on one session by hyperlinking to it.
 */
package com.tridium.workbench.nav;

import com.tridium.util.ArrayUtil;
import com.tridium.workbench.shell.BSaveAllDialog;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BSession;
import javax.baja.nav.BINavNode;
import javax.baja.spy.BSpySpace;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * Right click menu for a host session.
 */
public class BSessionMenuAgent extends BNavMenuAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionMenuAgent.class);

  /**
   * Create menu for given target context.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BSession session = (BSession)target;
    // When the "spy" child is null, the menu gets neither the trailing separator nor the spy link.
    // A child of another type would fail this cast.
    BSpySpace spy = (BSpySpace)session.getNavChild("spy");
    BMenu menu = new BMenu();
    if (session.isConnected())
    {
      // Views are offered only for a connected session, and the separator stays with them.
      menu.add("views", new BSubMenuItem(NavMenuUtil.makeViewsMenu(owner, session)));
      menu.add(null, new BSeparator());
    }
    menu.add(null, new Connect(owner, session));
    menu.add(null, new Disconnect(owner, session));
    menu.add(null, new Close(owner, session));
    if (spy != null)
    {
      menu.add(null, new BSeparator());
      menu.add(null,
        new HyperlinkCommand(
         owner,
         BImage.make(spy.getIcon()),
         spy.getNavDisplayName(null),
         spy.getNavOrd()));
    }
    return menu;
  }

  public static boolean confirmDisconnect(BWidget owner,
                                   String   title,
                                   String   typeKey,
                                   String   confirmKey,
                                   BINavNode[] objects)
  {
    String type;
    // With one object the type text comes from typeKey + ".one" with the node's display name, as
    // in "confirm.session.one". With three objects it comes from typeKey + ".batch" with "3". An
    // empty array also takes the batch branch, with "0".
    if (objects.length == 1)
      type = lex.getText(typeKey+".one", new Object[] { objects[0].getNavDisplayName(null) });
    else
      type = lex.getText(typeKey+".batch",new Object[] { ""+objects.length });

    // The same type text fills both the confirm question and the save-before-disconnect prompt.
    String confirm = lex.getText(confirmKey, new Object[] { type });
    String save    = lex.getText("saveBeforeDisconnect", new Object[] { type });

    BOrd[] ords = new BOrd[objects.length];
    for (int i=0; i<objects.length; ++i)
      ords[i] = objects[i].getNavOrd();

    // CANCEL stops the action, and NONE leads to an explicit yes/no question. Any other result
    // proceeds to true with no further prompt.
    int result = BSaveAllDialog.saveAll(owner, save, ords);
    if (result == BSaveAllDialog.CANCEL)
      return false;

    if (result == BSaveAllDialog.NONE)
    {
      result = BDialog.confirm(owner, title, confirm);
      // Any answer other than YES, including closing the dialog, aborts.
      if (result != BDialog.YES)
        return false;
    }

    return true;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public static class Connect extends Command
  {
    public Connect(BWidget owner, BSession session)
    {
      super(owner, module, "connect");
      this.session = session;
      // Connect is enabled only while the session is disconnected.
      setEnabled(!session.isConnected());
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Connecting is done by hyperlinking the Workbench shell to the session's nav ord. In any
      // other kind of shell, invoking does nothing.
      BWidgetShell shell = getShell();
      if (shell instanceof BWbShell)
        ((BWbShell)shell).hyperlink(session.getNavOrd());
      return null;
    }

    BSession session;
  }

  public static class Disconnect extends Command
  {
    public Disconnect(BWidget owner, BSession session) { this(owner, new BSession[] { session }); }

    public Disconnect(BWidget owner, BSession[] sessions)
    {
      super(owner, module, "disconnect");
      this.sessions = sessions;

      // set enabled if at least one is connected
      boolean enabled = false;
      // One connected session is enough to enable the command. An empty array leaves it disabled.
      for(int i=0; i<sessions.length; ++i)
        enabled |= sessions[i].isConnected();
      setEnabled(enabled);
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Sessions are disconnected only after confirmDisconnect returns true, and the owner is then
      // repainted.
      if (confirmDisconnect(getOwner(), getLabel(), "confirm.session", "confirm.disconnect", (BINavNode[])sessions))
      {
        for(int i=0; i<sessions.length; ++i)
          sessions[i].disconnect();
        getOwner().repaint();
      }

      return null;
    }

    public Command doMerge(Command c)
    {
      // The merged command covers both sessions arrays, and its enabled flag is recomputed. The
      // cast assumes c is also a Disconnect.
      return new Disconnect(getOwner(), (BSession[])ArrayUtil.add(this.sessions, ((Disconnect)c).sessions));
    }

    BSession[] sessions;
  }

  public static class Close extends Command
  {
    public Close(BWidget owner, BSession session) { this(owner, new BSession[] { session }); }

    public Close(BWidget owner, BSession[] sessions)
    {
      super(owner, module, "close");
      // Close never sets its enabled state from the sessions' connection status.
      this.sessions = sessions;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (confirmDisconnect(getOwner(), getLabel(), "confirm.session", "confirm.close", (BINavNode[])sessions))
      {
        for(int i=0; i<sessions.length; ++i)
          sessions[i].close();
        getOwner().repaint();
      }

      return null;
    }

    public Command doMerge(Command c)
    {
      // The cast assumes c is also a Close; the result closes both sets of sessions.
      return new Close(getOwner(), (BSession[])ArrayUtil.add(this.sessions, ((Close)c).sessions));
    }

    BSession[] sessions;
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static final BSessionMenuAgent INSTANCE = new BSessionMenuAgent();
  public static final BModule module = TYPE.getModule();
  /**
   * confirmDisconnect reads every prompt from this lexicon, including when BHostMenuAgent's
   * commands call it, so the confirm and save texts come from this type's module.
   */
  public static final UiLexicon lex  = new UiLexicon(module);
}
