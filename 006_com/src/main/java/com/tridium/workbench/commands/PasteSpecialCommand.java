/*
 * Pastes copies of the clipboard's components into a target component, possibly several times.
 * doInvoke checks that the clipboard holds a mark of components, that it is a copy rather than a
 * move, and that no copied component is or contains the target. It then asks for a copy count and
 * whether to keep links. Each copy is inserted through TransferUtil with one shared parameter
 * component whose origin moves one step in p and q per copy. The returned artifact groups all
 * insertions but refuses redo.
 */
package com.tridium.workbench.commands;

import com.tridium.sys.transfer.CompToComp;
import com.tridium.workbench.transfer.NTransferContext;
import com.tridium.workbench.transfer.TransferUtil;

import javax.baja.gx.BImage;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.BWsAnnotation;

/**
 * PasteSpecialCommand 'pastes' the clipboard contents into a folder 
 */
public class PasteSpecialCommand extends Command
{
  public PasteSpecialCommand(BTransferWidget owner, BComponent target)
  {
    super(owner, UiLexicon.bajaui().module, "commands.pasteSpecial");
    this.target = target;
    // Enablement comes from the owner widget once, at construction time.
    this.setEnabled(owner.isPasteSpecialEnabled());
  }
  
  public CommandArtifact doInvoke()
    throws Exception
  {
    BTransferWidget owner = (BTransferWidget)getOwner();
    UiLexicon lex = UiLexicon.bajaui();
    
    BImage icon = BImage.make("module://icons/x32/pasteSpecial.png");

    // get envelope
    TransferEnvelope envelope = Clipboard.getDefault().getContents();
    if( envelope == null )
    {
      BDialog.error(owner, lex.getText("command.paste.emptyClipboard"));
      return null;
    }
    
    // check supports mark
    if( !envelope.supports(TransferFormat.mark) )
    {
      BDialog.error(owner, lex.getText("command.paste.unsupportedFormat"));
      return null;
    }
    
    // check only components
    Mark mark = (Mark)envelope.getData(TransferFormat.mark);
    // Only component values are accepted, because containsTarget below walks child components.
    if( !mark.areAllValuesComponents() )
    {
      BDialog.error(owner, lex.getText("command.paste.unsupportedFormat"));
      return null;
    }
    
    // check for non-copy move
    if (mark.isPendingMove())
    {
      BDialog.error(owner, lex.getText("pasteSpecial.copyOnly"));
      return null;
    }

    // check that no pasted component contains the target
    for(int i=0; i<mark.size(); ++i)
    {
      BComponent comp = (BComponent)mark.getValue(i);
      if( containsTarget(comp, target) )
      {
        BDialog.error(owner, lex.getText("pasteSpecial.selfPaste"));
        return null;
      }
    }    

    // build prompter
    BTextField numCopiesField = new BTextField("1", 3);
    BGridPane numCopiesPane = new BGridPane(2);
    numCopiesPane.setColumnGap(14);
    numCopiesPane.add(null, new BLabel(lex.getText("pasteSpecial.numCopies")));
    numCopiesPane.add(null, numCopiesField);
    BCheckBox keepLinks =  new BCheckBox(lex.getText("pasteSpecial.keepAllLinks"));
    BGridPane prompt = new BGridPane(1);
    prompt.setRowGap(14);
    prompt.add(null, numCopiesPane);
    prompt.add(null, keepLinks);
    
    BEdgePane pane = new BEdgePane();
    pane.setTop(new BWizardHeader(icon, getLabel()));
    pane.setCenter(new BBorderPane(prompt));
    
    // prompt for number of copies (ok/cancel dialog, 1 == ok)
    int r = BDialog.open(owner, getLabel(), pane, BDialog.OK_CANCEL);
    if (r != BDialog.OK) return null;
    // Text that is not a number makes parseInt throw NumberFormatException, which leaves doInvoke
    // just as the range error below does.
    int numCopies = Integer.parseInt(numCopiesField.getText());
    // Counts outside 1 to 100 abort before anything is inserted.
    if (numCopies < 1 || numCopies > 100) throw new Exception("Invalid number of copies, 1-100 only");
    
    // get parameter group
    TransferContext cx = owner.makeTransferContext(envelope);
    BComponent params = null;
    if (cx instanceof NTransferContext) {
      params = ((NTransferContext)cx).params;
    }
    
    // if no parameter group then create one
    if (params == null) params = new BComponent();

    // modify parameters
    params.add("promptForName", BBoolean.FALSE);
    params.add("keepAllLinks", BBoolean.make(keepLinks.isSelected()));
    // An origin the context already supplied is used as it is for the first copy. Otherwise the
    // marked values' computed origin is shifted by one in p and q, so a computed (5,8) gives a
    // first origin of (6,9).
    BWsAnnotation origin = (BWsAnnotation)params.get("origin");
    if (origin == null)
    {
      origin = CompToComp.computeOrigin(mark.getValues(), mark.size());
      origin = BWsAnnotation.make(origin.p+1, origin.q+1);
      params.add("origin", origin);
    }
 
    CommandArtifact[] arts = new CommandArtifact[numCopies];

    // insert new copy N times
    for(int i=0; i<numCopies; i++)
    {
      arts[i] = TransferUtil.insert(owner, cx, target, params);
      origin = BWsAnnotation.make(origin.p+1, origin.q+1);
      params.set("origin", origin);
    } 
    
    // Undo is inherited from CompoundCommand.Artifact over all the copies; redo always throws.
    return new CompoundCommand.Artifact(arts)
    {
      public void redo()
      {
        throw new LocalizableRuntimeException("bajaui", "pasteSpecial.redoUnsupported");
      }
    };
  } 
  
  /**
   * Depth-first search by identity that checks comp itself and then each child component,
   * recursively.
   */
  private boolean containsTarget(BComponent comp, BComponent target)
  {
    if (comp == target) return true;
    for(SlotCursor c = comp.getProperties(); c.nextComponent();)
    {
      if (containsTarget((BComponent)c.get(), target)) return true;
    }
    return false;
  }

  /**
   * Set once in the constructor; this is the component the copies are inserted into.
   */
  BComponent target;
  
}
