/*
 * Command that opens a composite editor for a single component in a dialog. The dialog is parented
 * to the command's owner widget. Its label comes from the bajaui lexicon key "commands.composite".
 */
package javax.baja.workbench.commands;

import com.tridium.workbench.util.BCompositeEditor;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * ComponentCompositeCommand can be used to invoke
 * a composite editor for a component.
 */
public class ComponentCompositeCommand extends Command
{
  public ComponentCompositeCommand(BWidget owner, BComponent c)
  {                                                                                   
    super(owner, UiLexicon.bajaui().module, "commands.composite");
    this.c = c;
  }
                      
  public CommandArtifact doInvoke()
    throws Exception
  {                                                    
    // Runs the composite editor for the component given at construction, in a dialog over the
    // owner.
    BCompositeEditor.openInDialog(getOwner(), c);
    // Returns no artifact.
    return null;
  }
             
  private BComponent c; 
}
