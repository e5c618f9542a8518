/*
 * Builds the pop-up menu for a Fox session. It takes the base session menu from the superclass and
 * appends a session info command, a separator, and the station save and backup commands. All three
 * commands are created first, so they can be disabled for a session that is not connected before
 * they are added.
 */
package com.tridium.workbench.nav;

import com.tridium.workbench.commands.SessionInfoCommand;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.workbench.commands.StationBackupCommand;
import javax.baja.workbench.commands.StationSaveCommand;

/**
 * The BFoxSessionMenuAgent provides the pop-up menu for a Fox session.
 *
 */
public class BFoxSessionMenuAgent
  extends BSessionMenuAgent
{
  public Type getType() { return TYPE; }
  
/* ------------------------------------------------------------
  Instance
------------------------------------------------------------ */

  /**
   * The singleton instance.
   */
  public static final BFoxSessionMenuAgent INSTANCE = new BFoxSessionMenuAgent();

  public static final Type TYPE = Sys.loadType(BFoxSessionMenuAgent.class);

/* ------------------------------------------------------------
  BINavMenuAgent overrides
------------------------------------------------------------ */

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BISession session = (BISession)target;

    // Each of the three commands is given the same session target and owner widget.
    Command info = new SessionInfoCommand(owner, target);
    Command save = new StationSaveCommand(owner, target);
    Command backup = new StationBackupCommand(owner, target);

    // On a disconnected session the three items stay visible but disabled.
    if (!session.isConnected())
    {
      info.setEnabled(false);
      save.setEnabled(false);
      backup.setEnabled(false);
    }
    
    // The superclass menu is built first, so these items always come after its entries.
    BMenu menu = super.doMakeMenu(owner, target, cx);
    menu.add(null, info);
    menu.add(null, new BSeparator());
    menu.add(null, save);
    menu.add(null, backup);

    return menu;
  }

}
