/*
 * Records CommandArtifacts for one owner widget on an undo stack and a redo stack, and exposes
 * undo and redo commands whose enabled state tracks whether each stack is non-empty. addArtifact
 * pushes onto the undo stack and clears the redo stack, undo() moves the top artifact from the
 * undo stack to the redo stack, and redo() moves it back. Every change to the stacks ends in
 * checkCommandEnables. The inner commands call the synchronized undo() and redo() of the enclosing
 * manager and return null rather than an artifact.
 */
package javax.baja.ui;

import java.util.Stack;

import javax.baja.ui.util.UiLexicon;

/**
 * UndoManager keeps the undo and redo stacks of command
 * artifacts for an owner widget and provides the undo
 * and redo commands.
 */
public class UndoManager
{ 
  public UndoManager(BWidget owner)
  {
    if (owner == null) throw new NullPointerException("Null owner");
    this.owner = owner;
    undoCommand  = new UndoCommand(owner);
    redoCommand  = new RedoCommand(owner);
  }
  
  public int getMaxArtifacts()
  {
    return maxArtifacts;
  }
  
  public synchronized void setMaxArtifacts(int maxArtifacts)
  {
    // Trimming drops the oldest entries from the bottom: with 15 undos and a new limit of 10, five
    // are removed and the redo stack is cleared; if no trim is needed, the redo stack is kept.
    if (undos.size() > maxArtifacts)
    {
      while(undos.size() > maxArtifacts) undos.remove(0);
      redos.clear();
      checkCommandEnables();
    }
    
    this.maxArtifacts = maxArtifacts;
  }
  
  public Command getUndoCommand()
  {
    return undoCommand;   
  }
  
  public Command getRedoCommand()
  {
    return redoCommand;
  }
  
  public synchronized void undo()
  {
    if (undos.size() == 0) return;
    
    CommandArtifact artifact = (CommandArtifact)undos.pop();
    // The artifact is moved before artifact.undo() runs, so it stays on the redo stack even if
    // undo throws; the failure is shown in an error dialog and not rethrown.
    redos.push(artifact);
    
    try 
    {
      artifact.undo(); 
    }
    catch(Throwable e) 
    { 
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg = UiLexicon.bajaui().getText("undo.error");
      BDialog.error(owner, title, msg, e);
    }      
    
    checkCommandEnables();
  }
  
  public synchronized void redo()
  {
    if (redos.size() == 0) return;
    
    CommandArtifact artifact = (CommandArtifact)redos.pop();
    undos.push(artifact);
    try 
    { 
      artifact.redo(); 
    } 
    catch(Throwable e) 
    { 
      e.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg = UiLexicon.bajaui().getText("redo.error");
      BDialog.error(owner, title, msg, e);
    }      
     
    checkCommandEnables();
  } 
  
  public synchronized void addArtifact(CommandArtifact artifact)
  {
    // At the limit the oldest entry is removed first, so with a limit of 10 and 10 entries the
    // count stays at 10. With a limit of zero or less, the size check still keeps one artifact.
    if (undos.size() > 0 && undos.size() >= maxArtifacts) undos.remove(0);
    undos.add(artifact);
    // A new action makes the earlier redo history invalid.
    redos.clear();
    checkCommandEnables();
  }
  
  /**
   * Clear both the undo and redo stacks.
   */
  public synchronized void discardAllArtifacts()
  {
    undos.clear();
    redos.clear();
    checkCommandEnables();
  }
  
  private void checkCommandEnables()
  {
    undoCommand.setEnabled(undos.size()>0);
    redoCommand.setEnabled(redos.size()>0);
  }
  
  ////////////////////////////////////////////////////////////
  // UndoCommand
  ////////////////////////////////////////////////////////////
  
  class UndoCommand extends Command
  {
    UndoCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.undo");
      // Both commands start disabled because both stacks start empty.
      setEnabled(false);
    }
    
    public CommandArtifact doInvoke()
    {
      UndoManager.this.undo();
      return null;
    }
  } 
  
  ////////////////////////////////////////////////////////////
  // RedoCommand
  ////////////////////////////////////////////////////////////

  class RedoCommand extends Command
  {
    RedoCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.redo");
      setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      UndoManager.this.redo();
      return null;
    }
  } 

//////////////////////////////////////////////////////////////
// Scope 
//////////////////////////////////////////////////////////////
  
  /**
   * If an object implements Scope, it indicates that
   * an installed UndoManager is tucked inside of it.
   */
  public interface Scope
  {
    /** Return installed UndoManager */
    public UndoManager getInstalledUndoManager();
    /** Set installed UndoManager */
    public void setInstalledUndoManager(UndoManager undoManager);
  }
  
//////////////////////////////////////////////////////////////
// Private data
//////////////////////////////////////////////////////////////
  
  protected final BWidget owner;
  private UndoCommand  undoCommand;
  private RedoCommand  redoCommand;
  /**
   * Stack is a Vector, so remove(0) takes the bottom, oldest entry, while pop takes the newest.
   */
  private Stack        undos   = new Stack();
  private Stack        redos   = new Stack(); 
  private int          maxArtifacts = 10;

}
