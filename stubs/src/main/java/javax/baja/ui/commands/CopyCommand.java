// Stand-in for the host widget toolkit's copy command: runs the transfer widget's doCopy().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class CopyCommand
  extends Command
{
  public CopyCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.copy"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doCopy(); }
}
