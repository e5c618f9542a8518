// Stand-in for the host widget toolkit: the undoable result of a command.
package javax.baja.ui;

public interface CommandArtifact
{
  public void undo() throws Exception;

  public void redo() throws Exception;
}
