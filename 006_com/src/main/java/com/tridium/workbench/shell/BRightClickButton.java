/*
 * Provides a toggle button that arms a right-click mode. While its RightClickCommand is selected,
 * the AWT mouse manager is told that a press is a popup trigger, and the next mouse release it
 * reports clears the selection. The button and its command share the ignore flag: mousePressed
 * sets it when the command is already selected, so that one release is skipped.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.ShellManager;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.MouseManager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.util.UiLexicon;

/**
 * Right Mouse Click Support on Buttons.
 *
 */
public class BRightClickButton extends BToggleButton
{

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BRightClickButton.thisClass == null ? (thisClass = classForName("com.tridium.workbench.shell.BRightClickButton")) : BRightClickButton.thisClass);

/* <editor-fold desc="Type override"> */
 public Type getType() { return TYPE; }

/* </editor-fold> */

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public BRightClickButton() 
  { 
    // The no-argument form always throws, so a usable button comes only from the shell
    // constructor.
    throw new IllegalStateException();
  }

  public BRightClickButton(BNiagaraWbShell shell)
  {
    command = new RightClickCommand(this, shell);
    setCommand(command, false, true);
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////  

  public void mousePressed(BMouseEvent e)
  {
    // already selected: keep the selection on the next mouse release
    if (command.isSelected())
      ignore = true;
    super.mousePressed(e);
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private ToggleCommand command;
  /**
   * Set by a press while the command is already selected and cleared by the next mouseReleased, so
   * it suppresses exactly one deselect.
   */
  private boolean ignore = false;

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////  
  
  static class RightClickCommand extends ToggleCommand implements MouseManager.IMouseOverride
  {
    public RightClickCommand(BRightClickButton button, BNiagaraWbShell shell)
    {
      super(shell, UiLexicon.bajaui().module, "commands.rightClick");
      this.button = button;
      // The override is registered only when the shell's widget support is an AwtShellManager.
      // Otherwise isPopupTrigger and mouseReleased are not hooked up here, and the command acts as
      // a plain toggle.
      ShellManager sm = (ShellManager)getShell().widgetSupport(null);
      if (sm instanceof AwtShellManager)
        ((AwtShellManager)sm).mouseManager.setMouseOverride(this);
    }

    public boolean isPopupTrigger()
    {
      return isSelected();
    }

    /**
     * Consumes a pending ignore instead of deselecting. For example, a press while selected sets
     * ignore, and the release then clears the flag and leaves the command selected.
     */
    public void mouseReleased()
    {
      if (button.ignore)
        button.ignore = false;
      else 
        setSelected(false);
    }

    private final BRightClickButton button;

  }  // end class RightClickCommand

 /**
  * @implementation Needed to support classForName
  */
  static Class thisClass;
  
 /**
  * @implementation Needed to support classForName
  */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }
  
} // end class BRightClickButton
