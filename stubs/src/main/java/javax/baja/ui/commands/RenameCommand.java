// Stand-in for the host widget toolkit's rename command: runs the transfer widget's doRename().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class RenameCommand
  extends Command
{
  public RenameCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.rename"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doRename(); }
}
