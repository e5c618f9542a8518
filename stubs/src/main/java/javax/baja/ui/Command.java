// Stand-in for the host widget toolkit: a user command with a label, icon and accelerator that buttons and menu items invoke; its artifact goes to the owner's undo manager.
package javax.baja.ui;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;

public class Command
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this(owner, label);
    this.icon = icon;
    this.accelerator = accelerator;
    this.description = description;
  }

  /**
   * Take the label, icon, accelerator and description from the module's
   * lexicon entries keyBase.label, .icon, .accelerator and .description.
   */
  public Command(BWidget owner, BModule module, String keyBase)
  {
    this(owner, Lexicon.make(module, null), keyBase);
  }

  public Command(BWidget owner, Lexicon lex, String keyBase)
  {
    this.owner = owner;
    this.label = lex.get(keyBase + ".label", keyBase);
    this.description = lex.get(keyBase + ".description");
    String i = lex.get(keyBase + ".icon");
    if (i != null) icon = BImage.make(i);
    String a = lex.get(keyBase + ".accelerator");
    if (a != null) accelerator = BAccelerator.make(a);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BWidget getOwner() { return owner; }

  public BWidgetShell getShell() { return owner == null ? null : owner.getShell(); }

  public String getLabel() { return label; }
  public void setLabel(String label) { this.label = label; update(); }

  public BImage getIcon() { return icon; }
  public void setIcon(BImage icon) { this.icon = icon; update(); }

  public String getDescription() { return description; }

  public BAccelerator getAccelerator() { return accelerator; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    update();
  }

////////////////////////////////////////////////////////////////
// Invoke
////////////////////////////////////////////////////////////////

  /**
   * Invoke the command if it is enabled; an artifact goes to the undo
   * manager installed in the owner or its nearest ancestor.
   */
  public CommandArtifact invoke(CommandEvent event)
  {
    if (!enabled) return null;
    boolean busy = isBusyForInvoke() && owner != null;
    if (busy) owner.enterBusy();
    try
    {
      CommandArtifact artifact = doInvoke(event);
      if (artifact != null)
      {
        UndoManager um = findUndoManager();
        if (um != null) um.addArtifact(artifact);
      }
      return artifact;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      BDialog.error(getShell(), label, e);
      return null;
    }
    finally
    {
      if (busy) owner.exitBusy();
    }
  }

  public CommandArtifact invoke() { return invoke(null); }

  public CommandArtifact doInvoke(CommandEvent event) throws Exception { return doInvoke(); }

  public CommandArtifact doInvoke() throws Exception { return null; }

  /**
   * Show the busy cursor while the command runs.
   */
  protected boolean isBusyForInvoke() { return true; }

  UndoManager findUndoManager()
  {
    for (BWidget w = owner; w != null; w = w.getParentWidget())
      if (w instanceof UndoManager.Scope && ((UndoManager.Scope)w).getInstalledUndoManager() != null)
        return ((UndoManager.Scope)w).getInstalledUndoManager();
    return null;
  }

////////////////////////////////////////////////////////////////
// Bound widgets
////////////////////////////////////////////////////////////////

  void bind(BWidget w) { if (!bound.contains(w)) bound.add(w); }
  void unbind(BWidget w) { bound.remove(w); }

  /**
   * Tell the buttons and menu items showing this command that it changed.
   */
  void update()
  {
    BWidget[] list = (BWidget[])bound.toArray(new BWidget[bound.size()]);
    for (int i=0; i<list.length; ++i)
    {
      if (list[i] instanceof BAbstractButton) ((BAbstractButton)list[i]).commandChanged(this);
      else if (list[i] instanceof BMenuItem) ((BMenuItem)list[i]).commandChanged(this);
      else list[i].repaint();
    }
  }

  private final BWidget owner;
  private String label;
  private String description;
  protected BImage icon;
  protected BAccelerator accelerator;
  private boolean enabled = true;
  private final ArrayList bound = new ArrayList();
}
