/*
 * Asks the user for a line number and moves the caret to column 0 of that line, clamped to the
 * document. The modal lock keeps a second prompt from opening while one is showing.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.util.UiLexicon;

/**
 * Goto a particular line-number.
 * 
 */
public class Goto
  extends MoveCommand
{


  public Goto(BTextEditor editor) { super(editor, BKeyBindings.goTo); }

  public CommandArtifact doInvoke()
    throws Exception
  {
// If there's already a modal dialog, skip the duplicate
    if (tryLockModal())
    {
      try
      {
        String msg = UiLexicon.bajaui().getText("search.goto");
        String intStr = BDialog.prompt(editor, msg,
          ""+ lastGotoLine, 8);
        if (intStr == null) return null;
        // Input that is not a number makes parseInt throw NumberFormatException out of doInvoke.
        lastGotoLine = Integer.parseInt(intStr);

        Position end = editor.getModel().getEndPosition();
        // For example, input 0 gives max(0, -1) = 0. Input 500 in a document whose end line is 119
        // gives 119.
        int actual = Math.max(0, Math.min(lastGotoLine-1, end.line));
        Position g = new Position(actual, 0);
        return move(editor.getCaretPosition(), g);
      }
      finally
      {
        unlockModal();
      }
    }
    return null;
  }

  /**
   * This is static, so it is shared by all Goto instances and fills in the next prompt.
   */
  static int lastGotoLine = 1;
}
