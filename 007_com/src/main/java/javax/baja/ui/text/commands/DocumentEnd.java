package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * For the current caret position, move to the end of the document.
 * 
 */
public class DocumentEnd
  extends MoveCommand
{


  public DocumentEnd(BTextEditor editor) { super(editor, BKeyBindings.documentEnd); }

  public CommandArtifact doInvoke()
    throws Exception
  {
    Position cur = editor.getCaretPosition();
    Position end = editor.getModel().getEndPosition();
    // Hands the caret and the model's end position to move(), whose artifact is returned.
    return move(cur, end);
  }
}
