package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * For the current caret position, move to the start of the line
 * or the first non-whitespace character of the line.
 * 
 */
public class LineStart
  extends MoveCommand
{


  public LineStart(BTextEditor editor) { super(editor, BKeyBindings.lineStart); }

  public CommandArtifact doInvoke()
    throws Exception
  {
    Position cur = editor.getCaretPosition();
    // The caret is already at the line start, so there is nothing to do.
    if (cur.column == 0) return null;
        
    Line line = editor.getModel().getLine(cur.line);

    int pos = cur.column;
    if (pos >= line.getColumnCount()) pos = line.getColumnCount()-1;
    // Scans back to column 0 and keeps the lowest non-whitespace column, which is the first
    // non-whitespace character at or before the caret.
    for(int col=pos; col>=0; --col)
    {
      if (!line.getSegmentAt(col).isWhitespace())
        pos = col;
    }
    
    // Toggles the target. On "   foo" with the caret at 5 the target is 3; pressing again from 3
    // gives 0.
    if (cur.column == pos) pos = 0;
    Position target = new Position(cur.line, pos);
    editor.updateAnchorX(target);
    return move(cur, target);
  }
}
