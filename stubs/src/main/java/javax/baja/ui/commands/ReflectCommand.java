// Stand-in for the host widget toolkit: a command that calls a public no-argument method of its owner by name.
package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class ReflectCommand
  extends Command
{
  public ReflectCommand(BWidget owner, String label, String methodName)
  {
    super(owner, label);
    this.methodName = methodName;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    Method m = getOwner().getClass().getMethod(methodName, new Class[0]);
    try
    {
      Object r = m.invoke(getOwner(), new Object[0]);
      return r instanceof CommandArtifact ? (CommandArtifact)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      if (t instanceof Exception) throw (Exception)t;
      throw (Error)t;
    }
  }

  private final String methodName;
}
