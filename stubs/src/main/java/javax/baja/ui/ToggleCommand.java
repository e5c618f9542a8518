// Stand-in for the host widget toolkit: a command with a selected state that flips on each invoke; in a group only one is selected.
package javax.baja.ui;

import javax.baja.sys.BModule;

public class ToggleCommand
  extends Command
{
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }

  public ToggleCommand(BWidget owner, String label, javax.baja.gx.BImage icon, BAccelerator accelerator, String description) { super(owner, label, icon, accelerator, description); }

  public ToggleCommand(BWidget owner, BModule module, String keyBase) { super(owner, module, keyBase); }

  public ToggleCommand(BWidget owner, javax.baja.util.Lexicon lex, String keyBase) { super(owner, lex, keyBase); }

  public boolean isSelected() { return selected; }

  /**
   * Change the state; the group keeps its members exclusive.
   */
  public void setSelected(boolean selected)
  {
    if (this.selected == selected) return;
    this.selected = selected;
    update();
    if (group != null) group.checkExclusive(this);
  }

  /**
   * Flip the state, then run the command.
   */
  public CommandArtifact invoke(CommandEvent event)
  {
    if (!isEnabled()) return null;
    setSelected(!selected);
    return super.invoke(event);
  }

  private boolean selected;
  ToggleCommandGroup group;
}
