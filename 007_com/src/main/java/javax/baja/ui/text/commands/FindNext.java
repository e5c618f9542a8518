package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;

/**
 * Search for the next match of the current find pattern after the
 * caret (or from the top of the document when the pattern says so),
 * select the match and move the caret to its end.
 */
public class FindNext
  extends TextEditorCommand
{
  public FindNext(BTextEditor editor) { super(editor, BKeyBindings.findNext); }

  public CommandArtifact doInvoke()
  {
    // "from top" applies while nothing is selected yet; after a match the search goes on from the caret
    Position start = editor.getCaretPosition();
    if (FindPattern.getCurrent().fromTop && editor.getSelection().isEmpty()) start = editor.getModel().getStartPosition();
    find(start);
    return null;
  }

  /**
   * Select the first match at or after the position.
   */
  void find(Position start)
  {
    foundPosition = null;
    FindPattern pattern = FindPattern.getCurrent();
    TextModel model = editor.getModel();
    int lineCount = model.getLineCount();
    for (int l=start.line; l<lineCount; ++l)
    {
      char[] buf = model.getCharArray(new Position(l, 0), new Position(l, model.getLine(l).getColumnCount()));
      int from = l == start.line ? Math.min(start.column, buf.length) : 0;
      int index = pattern.findNext(buf, from, buf.length - from);
      if (index < 0) continue;
      foundPosition = new Position(l, index);
      Position end = new Position(l, index + pattern.string.length());
      editor.moveCaretPosition(end);
      editor.updateAnchorX();
      editor.getSelection().select(foundPosition, end);
      return;
    }
  }

  /**
   * The start of the match found by the last invoke, or null.
   */
  public Position getFoundPosition() { return foundPosition; }

  private Position foundPosition;
}
