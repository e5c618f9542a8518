// Stand-in for the host widget toolkit's paste command: runs the transfer widget's doPaste().
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class PasteCommand
  extends Command
{
  public PasteCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.paste"); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doPaste(); }
}
