package javax.baja.ui.text.commands;

import static org.junit.Assert.assertEquals;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

import org.junit.Test;

public class TextKeysTest
{
  @Test public void keysMoveEditAndWrap()
  {
    BTextEditor editor = new BTextEditor("alpha beta\ngamma delta", true);
    key(editor, BKeyEvent.VK_END, BKeyEvent.CTRL_MASK);
    assertEquals(new Position(1, 11), editor.getCaretPosition());
    key(editor, BKeyEvent.VK_LEFT, BKeyEvent.CTRL_MASK);
    assertEquals(new Position(1, 6), editor.getCaretPosition());
    key(editor, BKeyEvent.VK_HOME, 0);
    editor.fireKeyEvent(new BKeyEvent(BKeyEvent.KEY_TYPED, editor, 0, 0, 'x'));
    key(editor, BKeyEvent.VK_UP, 0);
    key(editor, BKeyEvent.VK_RIGHT, 0);
    assertEquals(new Position(0, 2), editor.getCaretPosition());
    assertEquals("alpha beta\nxgamma delta", editor.getText());

    StringBuilder words = new StringBuilder();
    for (int i=0; i<30; ++i) words.append("word ");
    editor.setText(words.toString().trim());
    editor.getSelection().selectAll();
    key(editor, 'W', BKeyEvent.CTRL_MASK);
    String[] lines = editor.getText().split("\n");
    assertEquals(2, lines.length);
    assertEquals(79, lines[0].length());
  }

  private static void key(BTextEditor editor, int code, int mods)
  {
    editor.fireKeyEvent(new BKeyEvent(BKeyEvent.KEY_PRESSED, editor, mods, code, (char)0));
  }
}
