package com.tridium.workbench.job;

import com.tridium.sys.Nre;

import java.awt.EventQueue;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * NotificationQueue dispatches JobService notifications to their proper
 * handlers.  Notifications tagged with another VM's uuid are ignored, and
 * the handler is dispatched on the UI event thread.
 */
public class NotificationQueue
{  
 /**
  * Enqueue a received notification so it is asynchronously dispatched
  * on the swing thread to proper agents in the UI.
  */
  public static void enqueue(BNotification notify, Context cx)
  {
    BString uid = (BString)notify.get("vmUuid");
    // invokeLater moves the handler onto the AWT event thread, so enqueue returns at once.
    if (uid == null || uid.getString().equals(Nre.vmUuid))
      EventQueue.invokeLater(new RunHandler(notify, cx));
  }
  
  static class RunHandler implements Runnable
  {
    public RunHandler(BNotification notify, Context cx)
    {
      this.notify = notify;
      this.cx = cx;
    }
    
    public void run()
    {
      // The handler receives the first workbench shell, or null when none is open.
      BWbShell shell = null;
      BWidgetShell[] s = BWidget.getApplication().getShells();
      for (int i=0; i<s.length; i++)
      {
        if (s[i] instanceof BWbShell)
        {
          shell = (BWbShell)s[i];
          break;
        }
      }
      
      // Only notification handler agents are considered, and the default one among them handles
      // the notification.
      AgentList list = notify.getAgents().filter(AgentFilter.is(BNotificationHandler.TYPE));
      BNotificationHandler h = (BNotificationHandler)list.getDefault().getInstance();
      h.handle(shell, notify, cx);
    }
    
    private BNotification notify;
    private Context cx;
  }
  
  private NotificationQueue()
  {
  }
}
