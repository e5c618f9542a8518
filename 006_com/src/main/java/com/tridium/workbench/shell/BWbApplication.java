/*
 * Extends the widget application so Workbench always anti-aliases, logs the user off after a
 * configured idle period, and can relaunch itself. checkInputActivity compares the reported
 * inactivity with the general options, and the static needAutoLogoff flag lets autoLogoff fire
 * only once per idle stretch. autoLogoff tells the static listener, disconnects every host, then
 * hands off to each Workbench shell. restart() turns each shell's open tabs into one quoted
 * argument, and restart(options, params) merges those options with the original command line,
 * launches a new "wb" process and exits.
 */
package com.tridium.workbench.shell;

import com.tridium.sys.Nre;
import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.util.CommandLineArguments;

import javax.baja.naming.BHost;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.options.OptionsManager;

/**
 * BWbApplication manages Workbench desktops.
 */
public class BWbApplication
  extends BNiagaraWidgetApplication
{

////////////////////////////////////////////////////////////////
// BWbApplication
////////////////////////////////////////////////////////////////

  /** Workbench always uses anti-aliasing. */
  public boolean useAntiAlias() { return true; }

  public boolean isApplet() { return applet; }

  boolean applet;

  public void checkInputActivity(long inactivity)
  {
    // Let the base class do its own inactivity handling before the logoff check.
    super.checkInputActivity(inactivity);
    BGeneralOptions options = BGeneralOptions.make();
    boolean logoffEnabled = options.getAutoLogoffEnabled();
    long logoffPeriod = options.getAutoLogoffPeriod().getMillis();

    // With a 900 second period (900000 ms), inactivity of 900001 ms triggers logoff and exactly
    // 900000 ms does not.
    if (logoffEnabled && inactivity > logoffPeriod)
    {
      // Only the first idle check past the period logs off; later calls in the same idle stretch
      // skip it until the flag is re-armed.
      if (needAutoLogoff)
      {
        inputMonitorLog.message("Auto Logoff (" + (logoffPeriod/1000L) + "sec)");
        needAutoLogoff = false;
        autoLogoff();
      }
    }
    else
    {
      // Re-arms the logoff once activity drops below the period or the feature is turned off.
      needAutoLogoff = true;
    }
  }

  /**
   * Static, so one flag is shared by every instance of the application.
   */
  static boolean needAutoLogoff = true;

  public static void autoLogoff()
  {
    // The listener runs before any host is disconnected, while connections are still open.
    if (logOffListener != null)
    {
      logOffListener.logoff();
    }

    BHost[] hosts = BHost.getAllHosts();
    for (int i = 0; i < hosts.length; ++i)
    {
      hosts[i].disconnect();
    }

    // Only BNiagaraWbShell shells get their own logoff step; other shell types are skipped.
    BWidgetShell[] shells = BWidget.getApplication().getShells();
    for (int i = 0; i < shells.length; ++i)
      if (shells[i] instanceof BNiagaraWbShell)
      {
        ((BNiagaraWbShell)shells[i]).autoLogoff();
      }
  }

  /* Restart with last view settings */
  public void restart()
  {
    // Each shell becomes one quoted argument: tabs A and B, with B visible, give "A;B;tab:1"
    // followed by a space, and a non-Workbench shell gives an empty pair of quotes.
    BWidgetShell[] shells = getShells();
    StringBuffer paramStr = new StringBuffer();
    for (int s=0; s<shells.length; s++)
    {
      paramStr.append('"');
      if (shells[s] instanceof BNiagaraWbShell)
      {
        BNiagaraWbShell shell = (BNiagaraWbShell)shells[s];

        BViewTab[] tabs = shell.pane.views.getTabs();
        int selectedIdx = 0;
        for (int i=0; i<tabs.length; i++)
        {
          if (i > 0)
            paramStr.append(';');
          paramStr.append(tabs[i].getOrd());
          if (tabs[i].isVisible())
            selectedIdx = i;
        }
        // Index 0 is never written, so the first tab needs no suffix; if no tab is visible the
        // index also stays 0.
        if (selectedIdx > 0)
          paramStr.append(";tab:"+selectedIdx);
      }
      paramStr.append("\" ");
    }
    restart(new String[0], paramStr.toString());
  }

  public void restart(String[] options, String params)
  {
    try
    {
      // An empty view string falls back to the first parameter of the original launch.
      if ((params == null || params.equals("")) && Nre.args.parameters.length > 0)
        params = Nre.args.parameters[0];
      if (params == null)
        params = "";

      CommandLineArguments opts = new CommandLineArguments(options);

      Array usedOpts = new Array(String.class);
      StringBuffer newOptions = new StringBuffer();
      String[] cmdLineOpts = Nre.args.options;
      for (int i=0; i<cmdLineOpts.length; i++)
      {
        // A value passed in options overrides the original command-line value for the same name,
        // and that name is recorded so it is not written twice.
        String optValue = opts.getOption(cmdLineOpts[i]);
        if (optValue == null)
          optValue = Nre.args.getOption(cmdLineOpts[i]);
        else
          usedOpts.add(cmdLineOpts[i]);
        newOptions.append(" -" + cmdLineOpts[i] + ":" + optValue);
      }
      // Options in the new set that the original command line did not have are added at the end.
      for (int i=0; i<opts.options.length; i++)
        if (!usedOpts.contains(opts.options[i]))
          newOptions.append(" -" + opts.options[i]
                            + ":" + opts.getOption(opts.options[i]));

      // The command is one string, so quoted view arguments rely on how Runtime.exec splits on
      // whitespace.
      Runtime.getRuntime().exec("wb "+newOptions.toString()+" "+params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The current process exits whether or not the new one was launched, since exceptions are only
    // printed.
    System.exit(0);
  }

  ////////////////////////////////////////////////////////////////
  // OptionsManager
  ////////////////////////////////////////////////////////////////

  /**
   *  Get the options manager.
   */
  public OptionsManager getOptionsManager() { return optionsManager; }

  WbOptionsManager optionsManager = new WbOptionsManager(this);

  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  /** @return type. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbApplication.class);

  ////////////////////////////////////////////////////////////////
  // LogoffListener
  ////////////////////////////////////////////////////////////////
  public static LogoffListener logOffListener;
  public static interface LogoffListener
  {
    public void logoff();
  }


}
