/*
 * Command that opens an OK/Cancel dialog holding a reorder pad for a property container, then
 * applies the order the user chose. On Cancel nothing changes. Otherwise the new property order is
 * read from the pad and passed to reorder. The shell shows busy during that call, and exitBusy
 * runs in a finally block so the shell leaves the busy state even if reorder throws.
 */
package javax.baja.workbench.commands;

import com.tridium.workbench.util.BReorderPad;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * ComponentReorderCommand can be used to invoke
 * a reorder dialog for a component.
 */
public class ComponentReorderCommand extends Command
{
  public ComponentReorderCommand(BWidget owner, BComponent c)
  {                                                                                   
    // A component is treated as a property container so both constructors share one path.
    this(owner, (BIPropertyContainer)c);
  }
                      
  public ComponentReorderCommand(BWidget owner, BIPropertyContainer c)
  {                                                                                   
    super(owner, UiLexicon.bajaui().module, "commands.reorder");
    component = c;   
  }
                      
  public CommandArtifact doInvoke()
    throws Exception
  {                                                    
    String title = UiLexicon.bajaui().getText("reorder.title");
    // The title is the lexicon text, a space, then the container's display name, for example
    // "<reorder.title text> MyFolder".
    title += " " + component.getDisplayName(null);

    BReorderPad pad = new BReorderPad(component);

    // 3 = ok and cancel buttons, 2 = cancel pressed
    int r = BDialog.open(getOwner(), title, pad, BDialog.OK_CANCEL);
    if (r == BDialog.CANCEL) return null;                                 

    pad.oldOrder();
    Property[] newOrder = pad.newOrder();

    BWidgetShell shell = getShell();                                                  
    // The shell can be null, so both busy calls are guarded.
    if (shell != null) shell.enterBusy();
    try
    {
      // Applies the pad's order with no context.
      component.reorder(newOrder, null);
      return null;
    }                                    
    finally { if (shell != null) shell.exitBusy(); }
  }
             
  private BIPropertyContainer component; 
}
