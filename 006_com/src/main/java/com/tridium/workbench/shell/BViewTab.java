/*
 * Represents one tab in the workbench shell and holds the state of the view it shows: its ord,
 * resolved target, view, view agents, path bar agents and a fault message. Its undo manager and
 * `WbHistory` are created per tab. When the tab becomes current, `updateShell` pushes its state
 * into the shell's commands and pane and installs its undo manager. `fireActivated` and
 * `fireDeactivated` notify the view, and `stopView` clears the resolved state. `closeTab` asks the
 * shell to confirm, then deactivates the view and asks the tabbed pane to remove the tab.
 */
package com.tridium.workbench.shell;

import com.tridium.workbench.pathbar.BPathBarAgent;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.ui.UndoManager;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.workbench.view.BWbView;

/**
  * A tab in the shell.
  *
  */
public class BViewTab
  extends BLabelPane
{

////////////////////////////////////////////////////////////////
// Public 
////////////////////////////////////////////////////////////////
  
  public BViewTab()
  {
    // A tab cannot exist without its shell, so the no-argument constructor always fails.
    throw new IllegalStateException(); 
  }

  public BViewTab(BNiagaraWbShell shell)
  {
    this.shell  = shell;
    this.history = new WbHistory(shell);
  }  

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
    
  public BOrd getOrd() { return ord; } // OK if null
  
  public OrdTarget getTarget() { return target; } // OK if null

  public AgentInfo getViewAgent() { return agent; } // OK if null

  public AgentList getViewAgents() { return agents; } // OK if null

  public BWbView getView() { return view; } // OK if null

  public BPathBarAgent[] getPathBarAgents() { return pathBarAgents; } // OK if null

  /**
   * The display name is whatever text is currently on the tab's label.
   */
  public String getDisplayName()
  {
    return getLabel().getText();
  }  

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////  

  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////  
    
  void updateShell()
  {
    // Order matters here: commands and pane are refreshed for this tab before its undo manager is
    // wired to the undo and redo controls.
    shell.commands.updateTab(this);
    shell.pane.update(this);
    updateUndoCommands();
  }  
  
  private void updateUndoCommands()
  {
    try
    {
      // update buttons or menu
      shell.setInstalledUndoManager(undoManager);
      Command undo = undoManager.getUndoCommand();
      Command redo = undoManager.getRedoCommand();
      if (shell.commands.undoButton != null) shell.commands.undoButton.setCommand(undo, false, true);
      if (shell.commands.redoButton != null) shell.commands.redoButton.setCommand(redo, false, true);
      if (shell.commands.undoMenu != null) shell.commands.undoMenu.setCommand(undo, true, true, true);
      if (shell.commands.redoMenu != null) shell.commands.redoMenu.setCommand(redo, true, true, true);
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  void fireActivated()
  {
    try
    {
      // Does nothing when no view is loaded; exceptions from the view are printed rather than
      // thrown to the caller.
      if (view != null) { view.fw(401); view.activated(); }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  void fireDeactivated()
  {
    try
    {
      if (view != null) { view.fw(402); view.deactivated(); }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  void closeTab()
  {
    // If the shell's confirmation is declined, the tab stays open and its view stays active.
    if (!shell.confirmHyperlink(this)) return;
    
    fireDeactivated();
    shell.pane.views.removeTab(this);
  }

  /**
   * Deactivates and drops all resolved view state; with `clearOrd` false the ord is kept so the
   * tab still records what it pointed to. Undo history is discarded either way.
   */
  void stopView(boolean clearOrd)
  {
    fireDeactivated();
    if (clearOrd) ord = null;
    target = null;
    view = null;
    agent = null;
    agents = null; 
    hasParent = false;
    undoManager.discardAllArtifacts();
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  public String toString(Context cx) { return "Tab "+id; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private static int masterId = 0;

  public final BNiagaraWbShell shell;
  final WbHistory history;
  /**
   * Each new tab takes the next number from the static counter, so ids are 0, 1, 2… in creation
   * order and appear in `toString` as "Tab 2".
   */
  final int id = masterId++;
  BOrd ord;                 // ord used to populate the view
  boolean hasParent;
  OrdTarget target;         // resolved target of ord
  BWbView view;             // resolved view
  AgentInfo agent;          // resolved view agent
  AgentList agents;         // all view agents
  BPathBarAgent[] pathBarAgents; // resolved path bar agent
  UndoManager undoManager = new UndoManager(this);  
  /**
   * When non-null, `BViewTabbedPane.paint` draws this text as a warning box over the selected tab.
   */
  String fault = null;
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BViewTab.class);  
  public Type getType() { return TYPE; }
}
