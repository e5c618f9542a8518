package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * Remove text command deletes the selection if something is selected.
 * 
 */
public class RemoveText
  extends EditCommand
{


  public RemoveText(BTextEditor widget) { super(widget, BKeyBindings.cut); }

  public CommandArtifact doInvoke()
  {
    // Only a selection is removed; with none, nothing changes and null is returned.
    RemoveArtifact remove = removeSelection();
    if (remove != null) remove.redo();
    return remove;
  }

}
