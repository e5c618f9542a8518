package javax.baja.ui.text.commands;

import static org.junit.Assert.assertEquals;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;

import org.junit.Test;

public class ReplaceAllTest
{
  @Test public void findNextThenReplaceAllAndUndo() throws Exception
  {
    String text = "one cat, two Cats\ncat";
    BTextEditor editor = new BTextEditor(text, true);
    FindPattern.setCurrent(new FindPattern("cat", false, false, true));

    FindNext find = new FindNext(editor);
    find.invoke();
    assertEquals(new Position(0, 4), find.getFoundPosition());

    editor.moveCaretPosition(editor.getModel().getStartPosition());
    ReplaceAll all = new ReplaceAll(editor, "dog");
    CommandArtifact artifact = all.invoke();
    assertEquals(3, all.getCount());
    assertEquals("one dog, two dogs\ndog", editor.getText());

    artifact.undo();
    assertEquals(text, editor.getText());
  }
}
