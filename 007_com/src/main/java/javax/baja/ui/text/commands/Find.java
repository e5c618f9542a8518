package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;

/**
 * Search for a string using the text search dialog.
 */
public class Find
  extends TextEditorCommand
{

  public Find(BTextEditor editor) { super(editor, BKeyBindings.find); }

  public CommandArtifact doInvoke()
  {
// If there's already a modal dialog, skip the duplicate
    if (tryLockModal())
    {
      try
      {
        FindPattern pattern = FindPattern.query(editor);
        // A null pattern ends the command without an artifact; otherwise the search runs as
        // FindNext.
        if (pattern == null) return null;

        return new FindNext(editor).doInvoke();
      }
      finally
      {
        // Runs on every exit, including exceptions, so the shared modal flag never stays set.
        unlockModal();
      }
    }
    return null;
  }
}
