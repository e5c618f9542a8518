/*
 * Records one or more components as the link mark. Each instance holds nav ords and display names,
 * merging concatenates them, and invoking copies them into static fields that the link-to and
 * link-from commands read for their labels, enablement and link ends.
 */
package com.tridium.workbench.commands;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class LinkMarkCommand extends Command
{
  public LinkMarkCommand(BWidget owner, BComponent target)
  {
    super(owner, UiLexicon.bajaui().module, "commands.linkMark");
    ordArray.add(target.getNavOrd());
    displayNameArray.add(target.getDisplayName(null));
  }
  
  /**
   * Starts with empty lists so that doMerge can fill them from both commands.
   */
  private LinkMarkCommand(BWidget owner)
  {
    super(owner, UiLexicon.bajaui().module, "commands.linkMark");
  }

  /**
   * Replaces any earlier mark as a whole, and returns no artifact.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    markOrds = (BOrd[])ordArray.trim();
    markDisplayNames = (String[])displayNameArray.trim();
    return null;
  }
  
  protected Command doMerge(Command c)
  {
    LinkMarkCommand cmd = (LinkMarkCommand)c;
    LinkMarkCommand newCmd = new LinkMarkCommand(getOwner());
    // Ords and names are appended in the same order, so index i of each array describes the same
    // component.
    newCmd.ordArray.addAll(ordArray);
    newCmd.ordArray.addAll(cmd.ordArray);
    newCmd.displayNameArray.addAll(displayNameArray);
    newCmd.displayNameArray.addAll(cmd.displayNameArray);
    return newCmd;
  }
  
  /**
   * Shared by every command in the process and null until a mark command has been invoked.
   */
  static BOrd[] markOrds;
  static String[] markDisplayNames;
  
  private Array ordArray = new Array(classBOrd == null ? classBOrd = classForName("javax.baja.naming.BOrd") : classBOrd);
  static Class classForName(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  static Class classBOrd;
  private Array displayNameArray = new Array(classString == null ? classString = classForName("java.lang.String") : classString );
  static Class classString;
}
