package javax.baja.ui.text.commands;

import javax.baja.sys.Property;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * The abstract base class for all commands which move the caret
 * without editing the document.
 */
public abstract class MoveCommand
  extends TextEditorCommand
{
  public MoveCommand(BTextEditor editor, Property keyBinding) { super(editor, keyBinding); }

  /**
   * Move the caret from one position to the other, dropping the
   * selection.  A move edits nothing, so there is no artifact to undo.
   */
  CommandArtifact move(Position from, Position to)
  {
    editor.getSelection().deselect();
    editor.moveCaretPosition(to);
    return null;
  }
}
