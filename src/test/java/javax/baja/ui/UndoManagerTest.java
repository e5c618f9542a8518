package javax.baja.ui;

import static org.junit.Assert.assertEquals;

import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.commands.InsertText;

import org.junit.Test;

public class UndoManagerTest
{
  /** A compound edit is undone last part first and redone as one; only the last ten edits can be undone. */
  @Test public void compoundUndoRedoAndLimit()
  {
    BTextEditor editor = new BTextEditor("x", true);
    UndoManager undo = new UndoManager(editor);
    undo.addArtifact(new CompoundCommand(editor, "ab", new Command[] { new InsertText(editor, "a"), new InsertText(editor, "b") }).invoke());
    undo.getUndoCommand().invoke();
    assertEquals("x", editor.getText());
    undo.getRedoCommand().invoke();
    assertEquals("abx", editor.getText());

    for (int i = 0; i < 12; i++) undo.addArtifact(new InsertText(editor, String.valueOf(i % 10)).invoke());
    while (undo.getUndoCommand().isEnabled()) undo.undo();
    assertEquals("ab01x", editor.getText());
  }
}
