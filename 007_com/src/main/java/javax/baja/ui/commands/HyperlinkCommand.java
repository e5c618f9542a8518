/*
 * Hyperlinks to a fixed ord when invoked, passing along the input event that triggered the command
 * when there is one. Nothing happens unless the owner's shell is a hyperlink shell.
 */
package javax.baja.ui.commands;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BInputEvent;

/**
 * Command that hyperlinks to a given resolvable ord relative
 * to the view associated with a {@link BIHyperlinkShell}.
 */
public class HyperlinkCommand
  extends Command
{

/**
 * Constructor
 */
  public HyperlinkCommand(BWidget owner, String label, BOrd ord)
  {
    super(owner, label);
    
    this.ord = ord;
  }

/**
 * Constructor
 */
  public HyperlinkCommand(BWidget owner, BImage icon, String label, BOrd ord)
  {
    // Delegates so the ord is set the same way, then adds the icon.
    this(owner, label, ord);

    this.icon = icon;
  }

  public CommandArtifact doInvoke(CommandEvent event)
  {
    BInputEvent in = null;
    // A null event is allowed; the hyperlink then carries a null input event.
    if (event != null)
      in = event.getInputEvent();
      
    BWidgetShell shell = getShell();
    if (shell instanceof BIHyperlinkShell)
      ((BIHyperlinkShell)shell).hyperlink(new HyperlinkInfo(ord, in));

    // No artifact is returned, so there is nothing to undo.
    return null;
  }

  private BOrd ord;
}
