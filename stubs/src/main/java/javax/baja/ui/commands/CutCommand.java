// Stand-in for the host widget toolkit's cut command: runs the transfer widget's doCut().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class CutCommand
  extends Command
{
  public CutCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.cut"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doCut(); }
}
