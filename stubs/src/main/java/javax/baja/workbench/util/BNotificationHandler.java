// Stand-in for the host workbench's notifications: an agent on a notification type that shows a notification in a shell.
package javax.baja.workbench.util;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;

public abstract class BNotificationHandler
  extends BObject
  implements BIAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);

  /** Show the notification (shell is null when no Workbench shell is open). */
  public abstract void handle(BWbShell shell, BNotification notification, Context cx);
}
