package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.text.BTextEditor;

import java.util.ArrayList;

/**
 * Replace every match of the current find pattern after the caret
 * with the given text, as one undoable artifact.
 */
public class ReplaceAll
  extends EditCommand
{
  public ReplaceAll(BTextEditor editor, String replaceWith)
  {
    super(editor, "replaceAll");
    this.replaceWith = replaceWith;
  }

  public CommandArtifact doInvoke()
  {
    count = 0;
    ArrayList artifacts = new ArrayList();
    FindNext find = new FindNext(editor);
    while (true)
    {
      find.find(editor.getCaretPosition());
      if (find.getFoundPosition() == null) break;
      artifacts.add(insert(replaceWith.toCharArray()));
      count++;
    }
    if (count == 0) return null;
    return new CompoundCommand.Artifact((CommandArtifact[])artifacts.toArray(new CommandArtifact[artifacts.size()]));
  }

  /**
   * The number of replacements the last invoke made.
   */
  public int getCount() { return count; }

  private String replaceWith;
  private int count;
}
