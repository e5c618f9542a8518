package com.tridium.workbench.nav;

import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.BViewTab;
import com.tridium.workbench.shell.WbMain;

import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;

/**
 * NavMonitor watches the nav tree for the Workbench: when the
 * node a tab shows (or one of its ancestors) is removed or
 * renamed, the tab shows the error in place of its view.
 */
public class NavMonitor
  implements NavListener
{
  public static synchronized void init()
  {
    if (instance != null) return;
    instance = new NavMonitor();
    BNavRoot.INSTANCE.addNavListener(instance);
  }

  public void navEvent(final NavEvent event)
  {
    BWidget.invokeLater(new Runnable()
    {
      public void run()
      {
        BWidgetShell[] shells = BWidget.getApplication().getShells();
        for (int i=0; i<shells.length; ++i)
        {
          if (!(shells[i] instanceof BNiagaraWbShell)) continue;
          BNiagaraWbShell shell = (BNiagaraWbShell)shells[i];
          BViewTab[] tabs = shell.pane.views.getTabs();
          for (int j=0; j<tabs.length; ++j)
            if (tabs[j].getView() != null && WbMain.isRemoved(event, tabs[j].getOrd()))
              shell.error(tabs[j], tabs[j].getOrd(), "Removed: " + event.getOldChildOrd(), null, true);
        }
      }
    });
  }

  static NavMonitor instance;
}
