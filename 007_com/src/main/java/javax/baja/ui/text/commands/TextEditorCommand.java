package javax.baja.ui.text.commands;

import javax.baja.sys.Property;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.Command;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;

/**
 * All text editor commands are text commands.
 *
 */
public abstract class TextEditorCommand
 extends Command
{
  
////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////// 

  public TextEditorCommand(BTextEditor editor, String keyName)
  {
    // The label key is "commands." plus the key name, looked up in the bajaui lexicon.
    super(editor, UiLexicon.bajaui().module, "commands." + keyName);
    this.editor = editor;
  }

  public TextEditorCommand(BTextEditor editor, Property keyBinding)
  {
    // Only this constructor sets an accelerator, taken from the editor's key bindings for that
    // property; the String constructor leaves it null.
    this(editor, keyBinding.getName());
    this.accelerator =
      (BAccelerator)editor.getOptions().getKeyBindings().get(keyBinding);
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////  

  /**
   * Return the accelerator, or null if not one assigned.
   */
  public BAccelerator getAccelerator() { return accelerator; }

  protected boolean isBusyForInvoke()
  {
    // Always false, so this class never reports itself busy.
    return false;
  }

  /**
   * Sets dialogOpen to true to prevent multiple dialogs from being opened.
   * This should be called at the beginning of a "modal" dialog decoration.
   *
   * @return true if successful, false otherwise
   */
  protected boolean tryLockModal()
  {
    // this should be quick to see if a dialog has not been opened
    if (!dialogOpen)
    {
      // if the dialog has not been opened, first try to determine if the dialog is opening
      // by synchronizing the method
      synchronized (dialogLock)
      {
        // is the dialog already opened?
        if (dialogOpen) return false;
        
        // no, set a flag indicating the dialog is opening (or opened)
        dialogOpen = true;
        
      }
      // OK to open a dialog
      return true;
    }
    
    // dialog is already open, return false
    return false;
  }
  
  /**
   * Resets the dialogOpen flag to indicate no dialog is open.
   * This should be called in the "finally" block of a try/finally block surrounding
   * the call to a modal dialog to guarantee that the dialogOpen flag always gets cleared.
   */
  protected void unlockModal()
  {
    // The check is repeated inside the lock, matching tryLockModal, which sets the flag under the
    // same lock.
    if (dialogOpen)
    {
      synchronized (dialogLock)
      {
        if (dialogOpen)
          dialogOpen = false;
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////// 

  BTextEditor editor;
  BAccelerator accelerator;

  /**
   * Static, so one flag and lock cover every text editor command. Only one of their modal dialogs
   * can be open at a time across all editors.
   */
  protected static boolean dialogOpen = false;
  protected static Object dialogLock = new Object();
}
