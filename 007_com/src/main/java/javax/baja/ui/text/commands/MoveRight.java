package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * For the current caret position, move one character to the right.
 * 
 */
public class MoveRight
  extends MoveCommand
{


  public MoveRight(BTextEditor editor) { super(editor, BKeyBindings.moveRight); }

  public CommandArtifact doInvoke()
  {
// compute current/next position
    Position cur = editor.getCaretPosition();
    Line curLine = editor.getModel().getLine(cur.line);
    int lineCount = editor.getModel().getLineCount();

// compute next state within current buffer
    Position right;
    // The newline is not counted, so the caret never lands after it. At line end the caret wraps
    // to the next line, and on the last line it stays put.
    if (cur.column >= curLine.getColumnCountWithoutNewline())
      if (cur.line+1 < lineCount)
        // next line
        right = new Position(cur.line+1, 0);
      else
        // last column
        right = cur;
    else
      // next column
      right = new Position(cur.line, cur.column+1);

// move to position, update anchor, and fire an artifact
    editor.updateAnchorX(right);
    return move(cur, right);
  }

}
