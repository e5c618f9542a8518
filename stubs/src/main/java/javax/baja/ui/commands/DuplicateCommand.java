// Stand-in for the host widget toolkit's duplicate command: runs the transfer widget's doDuplicate().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class DuplicateCommand
  extends Command
{
  public DuplicateCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.duplicate"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doDuplicate(); }
}
