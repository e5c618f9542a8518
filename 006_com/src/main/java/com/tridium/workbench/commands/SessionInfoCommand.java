/*
 * Shows a dialog with information about a session. When the base object is a BSession that returns
 * session info, the first agent registered for the info's type supplies a BSessionInfoDialog,
 * which is shown with that info. Any other base object, null info or missing agent makes the
 * command do nothing.
 */
package com.tridium.workbench.commands;

import com.tridium.util.BSessionInfo;
import com.tridium.workbench.util.BSessionInfoDialog;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BSession;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 *   allows the user the capability to display a user dialog that
 *   holds summary information regarding the session
 *   
 */
public class SessionInfoCommand extends Command
{
 	public SessionInfoCommand(BWidget owner, BObject base)
  {
    super(owner, UiLexicon.bajaui, "commands.sessionInfo");
    this.base = base;
  };
  
  @Override
  public CommandArtifact doInvoke() throws Exception
  {
    if (base instanceof BSession)
    {
      BSessionInfo info = ((BSession) base).getSessionInfo();
      if (info != null)
      {
        BSessionInfoDialog dlg = getDialog(info);
        if (dlg != null)
          dlg.show(info);
      }
    }
    return null;
  }

  /**
   * Looks up agents for the session info's type and uses only the first. It returns null when none
   * are registered, and the cast throws ClassCastException if that agent is not a
   * BSessionInfoDialog.
   */
  private final BSessionInfoDialog getDialog(BSessionInfo sessionInfo)
  {
    BSessionInfoDialog instance = null;
    AgentList list = 
      Sys.getRegistry().getSpecificAgents(sessionInfo.getType().getTypeInfo());

    if (list == null || list.size() == 0)
    {
      return null;
    }
    else
    {
      AgentInfo info = list.get(0);
      instance = (BSessionInfoDialog) info.getInstance();
    }
    
    return instance;
  }  
  
  BObject base;
}
