/*
 * Runs a fixed array of commands in order and bundles the artifact each returns into one artifact.
 * That artifact's undo walks them last to first and its redo walks them first to last, skipping
 * nulls.
 */
package javax.baja.ui.commands;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * Command that invokes several commands together.
 */
public class CompoundCommand
  extends Command
{
  public CompoundCommand(BWidget owner, String label, Command[] commands)
  {
    super(owner, label);
    
    this.commands = commands;
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    CommandArtifact[] artifacts = new CommandArtifact[commands.length];
    // Each result goes in the slot matching its command's index, so artifacts line up with
    // commands; a null result is kept and skipped later.
    for (int i = 0; i < commands.length; i++)
      artifacts[i] = commands[i].doInvoke();
      
    return new Artifact(artifacts);
  }
  
  public static class Artifact
    implements CommandArtifact
  {
    public Artifact(CommandArtifact[] artifacts)
    {
      this.artifacts = artifacts;
    }

    public void undo()
      throws Exception
    {
      // Undo runs in reverse of invocation order; null entries come from commands that returned no
      // artifact.
      for (int i = artifacts.length-1; i >= 0; i--)
        if (artifacts[i] != null)
          artifacts[i].undo();
    }

    public void redo()
      throws Exception
    {
      for (int i = 0; i < artifacts.length; i++)
        if (artifacts[i] != null)
          artifacts[i].redo();
    }
    
    private CommandArtifact[] artifacts;
  }
  
  private Command[] commands;
}
