/*
 * Creates links from the marked components to this command's components; merging two such commands
 * yields one new command that pools both commands' components.
 */
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public class LinkFromCommand extends LinkWithMarkCommand
{
  public LinkFromCommand(BWidget owner, BComponent target)
  {
    super(owner, "commands.linkFrom", target);
  }
  
  protected Command doMerge(Command c)
  {
    LinkFromCommand newCmd = new LinkFromCommand(getOwner(), null);
    newCmd.mergeCommands((LinkWithMarkCommand)c, this);
    return newCmd;
  }

  /**
   * True makes the marks the link sources and this command's components the targets.
   */
  boolean isMarkToComponent() { return true; }

}
