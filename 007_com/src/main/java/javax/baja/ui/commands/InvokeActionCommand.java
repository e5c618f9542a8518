/*
 * Invokes an action on a target component. It first syncs a mounted target's space and re-fetches
 * the action by name, then asks for confirmation when the action's flags require it. When no
 * argument was supplied but the action has a default parameter, the user edits that default in a
 * field-editor dialog loaded reflectively.
 */
package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * Command to invoke an action on a component.
 */
public class InvokeActionCommand
  extends Command
{
  public InvokeActionCommand(BWidget owner, BComponent target, Action action)
  {
    this(owner, target, action, null);
  }
  
  public InvokeActionCommand(BWidget owner, BComponent target, Action action, BValue arg)
  {
    // The label is the target's display name for the action.
    super(owner, target.getDisplayName(action, null));

    this.target = target;
    this.action = action;
    actionArg = arg;
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    if (target.isMounted())
      target.getComponentSpace().sync();
      
    // The action is looked up again by name on the target, replacing the one passed to the
    // constructor.
    action = target.getAction(action.getName());
    
    // check for confirm
    if (Flags.isConfirmRequired(target, action))
    {
      String title = target.getDisplayName(action, null);
      String msg   = UiLexicon.bajaui().getText("invoke.confirm", new Object[] { target.getDisplayName(action, null) });
      // Any confirm result other than 4 ends the command without invoking.
      if (BDialog.confirm(getShell(), title, msg) != 4)
        return null;
    }
    
    // see if action has an associated arg
    BValue arg = actionArg;
    // An argument fixed at construction is used as-is, with no dialog.
    if (arg == null)
    {
      // see if action has an editor we can use for param
      arg = target.getActionParameterDefault(action);
      // A null default means the action is invoked with a null argument.
      if (arg != null)
      {
        // if we have an editor, then let the user edit the default param
        BFacets facets = target.getSlotFacets(action);
        String title = target.getDisplayName(action, null);
        while(true)
        {
          try
          {
            // The editor is reached by class name at run time; any failure to load or call it
            // lands in the catch below.
            Class cls = Sys.loadClass("workbench", "javax.baja.workbench.fieldeditor.BWbFieldEditor");
            Method m = cls.getMethod("dialog", new Class[] { BWidget.class, String.class, BObject.class, Context.class });
            arg = (BValue)m.invoke(null, new Object[] { getShell(), title, arg, facets });
            // A null result from the dialog ends the command without invoking.
            if (arg == null) return null;
            break;
          }
          catch(Throwable e)
          {
            // Reflection wraps exceptions thrown by the dialog; unwrapping exposes the real one
            // for the class-name check.
            if (e instanceof InvocationTargetException)
              e = ((InvocationTargetException)e).getTargetException();

            String err = UiLexicon.bajaui().getText("invoke.input.error");
            // invalid input: report it and let the user edit again
            if (e.getClass().getName().equals("javax.baja.workbench.CannotSaveException"))
            {
              BDialog.error(getShell(), title, err+"  "+e.getMessage(), e);
              // The loop reopens the dialog with the previous argument, since arg is not replaced
              // on failure.
              continue;
            }  
            else
            {
              // Other errors end the command without invoking.
              BDialog.error(getShell(), title, err, e);
              return null;
            }
          }
        }
      }
    }
    
    // invoke the action
    target.invoke(action, arg, null);
    
    return null;
  }

  private BComponent target;
  private Action action;
  private BValue actionArg;
}
