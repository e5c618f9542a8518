/*
 * Moves the caret to the word-left position the model computes from the caret, and updates the
 * horizontal anchor for that target first.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * For the current caret position, move one word left.
 * 
 */
public class WordLeft
  extends MoveCommand
{


  public WordLeft(BTextEditor editor) { super(editor, BKeyBindings.wordLeft); }

  public CommandArtifact doInvoke()
  {
    Position cur = editor.getCaretPosition();
    Position left = editor.getModel().getWordLeft(cur);
    editor.updateAnchorX(left);
    return move(cur, left);
  }

}
