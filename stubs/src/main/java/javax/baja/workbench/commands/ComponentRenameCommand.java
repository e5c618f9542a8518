// Stand-in for the host workbench's rename command: asks a new name for each component and renames it in its parent; undo renames it back.
package javax.baja.workbench.commands;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class ComponentRenameCommand
  extends Command
{
  public ComponentRenameCommand(BWidget owner, BComponent[] parents, Property[] slots, Context cx)
  {
    super(owner, UiLexicon.bajaui().getText("commands.rename"));
    this.parents = parents;
    this.slots = slots;
    this.cx = cx;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    final String[] oldNames = new String[slots.length];
    final String[] newNames = new String[slots.length];
    for (int i=0; i<slots.length; ++i)
    {
      oldNames[i] = slots[i].getName();
      String n = BDialog.prompt(getOwner(), getLabel(), SlotPath.unescape(oldNames[i]), 30);
      if (n == null) return null;
      newNames[i] = SlotPath.escape(n);
    }
    rename(oldNames, newNames);
    return new CommandArtifact()
    {
      public void undo() { rename(newNames, oldNames); }
      public void redo() { rename(oldNames, newNames); }
    };
  }

  private void rename(String[] from, String[] to)
  {
    for (int i=0; i<parents.length; ++i)
      if (!from[i].equals(to[i])) parents[i].rename(parents[i].getProperty(from[i]), to[i], cx);
  }

  private final BComponent[] parents;
  private final Property[] slots;
  private final Context cx;
}
