// Stand-in for the host widget toolkit's delete command: runs the transfer widget's doDelete().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class DeleteCommand
  extends Command
{
  public DeleteCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.delete"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doDelete(); }
}
