package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;

/**
 * Insert the given text at the caret, replacing the selection.
 */
public class InsertText
  extends EditCommand
{
  public InsertText(BTextEditor editor, String text)
  {
    super(editor, "insertText");
    this.text = text;
  }

  public CommandArtifact doInvoke()
  {
    return insert(text.toCharArray());
  }

  private String text;
}
