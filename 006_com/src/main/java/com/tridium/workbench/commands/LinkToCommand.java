/*
 * Creates links from this command's components to the marked components; merging combines both
 * commands' components into one new command.
 */
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public class LinkToCommand extends LinkWithMarkCommand
{
  public LinkToCommand(BWidget owner, BComponent target)
  {
    super(owner, "commands.linkTo", target);
  }

  protected Command doMerge(Command c)
  {
    LinkToCommand newCmd = new LinkToCommand(getOwner(), null);
    newCmd.mergeCommands((LinkWithMarkCommand)c, this);
    return newCmd;
  }

  /**
   * False makes this command's components the link sources and the marks the targets.
   */
  boolean isMarkToComponent() { return false; }

}
