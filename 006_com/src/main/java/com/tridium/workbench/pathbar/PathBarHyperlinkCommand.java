package com.tridium.workbench.pathbar;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BInputEvent;
import javax.baja.workbench.BWbShell;

/**
 * PathBarHyperlinkCommand hyperlinks the shell to an ord.
 */
public class PathBarHyperlinkCommand
  extends Command
{
  public PathBarHyperlinkCommand(BWbShell shell, BImage icon, String label, BOrd ord)
  {
    super(shell, label == null ? String.valueOf(ord) : label);
    if (icon != null) setIcon(icon);
    this.shell = shell;
    this.ord = ord;
  }

  public CommandArtifact doInvoke(CommandEvent event) throws Exception
  {
    BInputEvent in = event == null ? null : event.getInputEvent();
    shell.hyperlink(new HyperlinkInfo(ord, in));
    return null;
  }

  private final BWbShell shell;
  private final BOrd ord;
}
