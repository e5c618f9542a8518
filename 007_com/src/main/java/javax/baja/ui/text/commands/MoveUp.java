package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * For the current caret position, move up to the same relative
 * position on the previous line.
 * 
 */
public class MoveUp
  extends MoveCommand
{


  public MoveUp(BTextEditor editor) { super(editor, BKeyBindings.moveUp); }

  public CommandArtifact doInvoke()
  {
// compute current/next position
    Position cur = editor.getCaretPosition();
    // There is no line above the first one, so no move is made.
    if (cur.line == 0) return null;

// get previous line and compute x pixel location from
// characters in the line
    Line prevLine = editor.getModel().getLine(cur.line-1);
    // Uses the stored anchor x rather than the current column, so passing through a short line
    // returns to the original horizontal place.
    double targetX = editor.getModel().getAnchorX();
    int targetColumn = editor.getRenderer().xToColumn(prevLine, targetX);

// now move to previous line
    Position up = new Position(cur.line-1, targetColumn);
    return move(cur, up);
  }
}
