/*
 * Vetoes edits that a subclass's valid() rejects. Before passing a delete, backspace, typed
 * character or input-method text on to the base controller, each handler builds the text the edit
 * would leave. If valid() rejects that text, the handler returns without forwarding the event.
 */
package com.tridium.ui.util;

import java.text.AttributedCharacterIterator;

import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.text.TextController;

public abstract class ValidatingTextController extends TextController {

  public void keyPressed(BKeyEvent event) {
    int keyCode = event.getKeyCode();
    // Caret and selection columns are used as offsets into the whole model text, so the text is
    // treated as a single line.
    int selectionStart = getEditor().getCaretPosition().column;
    int selectionEnd = selectionStart;
    if (!getEditor().getSelection().isEmpty()) {
      selectionStart =
              getEditor().getSelection().getStart().column;
      selectionEnd = getEditor().getSelection().getEnd().column;
    }

    String inText = getEditor().getModel().getText();
    StringBuffer outText = new StringBuffer();

    if (keyCode == BKeyEvent.VK_DELETE) {                     // delete
      if (selectionStart == selectionEnd) {
        // A delete with the caret at the end of the text is dropped and not forwarded.
        if (selectionEnd == inText.length())
          return;
        selectionEnd += 1;
      }

      if (selectionStart > 0)
        outText.append(inText.substring(0, selectionStart));
      if (selectionEnd < inText.length())
        outText.append(inText.substring(selectionEnd));
    } else if (keyCode == BKeyEvent.VK_BACK_SPACE) {          // backspace
      if (selectionStart == selectionEnd) {
        if (selectionStart == 0)
          return;
        // Example: "123" with the caret at 3 gives start 2 and a proposed text of "12".
        selectionStart -= 1;
      }

      if (selectionStart > 0)
        outText.append(inText.substring(0, selectionStart));
      if (selectionEnd < inText.length())
        outText.append(inText.substring(selectionEnd));
    }

    // Only non-empty results are checked, so deleting everything is always allowed. Other keys
    // leave outText empty and pass straight through.
    if (outText.length() > 0) {
      String out = outText.toString();
      if (!valid(out)) return;
    }

    super.keyPressed(event);
  }

  public void keyTyped(BKeyEvent event) {
    int selectionStart = getEditor().getCaretPosition().column;
    int selectionLength = 0;
    if (!getEditor().getSelection().isEmpty()) {
      selectionStart =
              getEditor().getSelection().getStart().column;
      selectionLength =
              getEditor().getSelection().getEnd().column
                      - selectionStart;
    }

    char key = event.getKeyChar();
    String inText = getEditor().getModel().getText();
    StringBuffer outText = new StringBuffer();

    if (0 < selectionStart)
      outText.append(inText.substring(0, selectionStart));
    // A selection is replaced by the key; example: "12" with the caret at 1 and key '5' yields
    // "152".
    outText.append(key);
    outText.append(inText.substring(
            selectionStart + selectionLength));

    if (!valid(outText.toString())) return;

    super.keyTyped(event);
  }

  public void imTextChanged(BInputMethodEvent event) {
    AttributedCharacterIterator text = event.getText();
    String newText = getText(text);
    String currentText = getModel().getText();
    // Composed text is checked as if appended to the end, whatever the caret position.
    String option = currentText + newText;

    if (!valid(option)) return;

    super.imTextChanged(event);
  }

  /**
   * Return false to reject the proposed full text. It is called on each keystroke, so partial
   * entries must be accepted too.
   */
  protected abstract boolean valid(String option);

}
