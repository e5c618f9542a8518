/*
 * Runs the last stage of a distribution install as a dialog of task items. The constructor chooses
 * which TaskItems to list from the install scenario's processing flags, the TCP/IP setting,
 * whether any app runs and whether station restart is allowed; run() walks the same items in
 * order, marking each running and then success. The steps are: stop apps, commit the scenario,
 * optionally save TCP/IP and send the OS update, then at most one of reboot, daemon refresh with a
 * reconnect wait, or restarting the stopped apps. The class is also the task listener and the
 * object passed to commit and shutdown calls, so daemon progress lands in the log and a cancel
 * ends run through CanceledException.
 */
package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.DaemonPlatformUtil;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platDaemon.ui.widget.TaskDetailDialog;
import com.tridium.platDaemon.ui.widget.TaskDetailPane;
import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.message.OSUpdateMessage;
import com.tridium.platform.daemon.message.RefreshDaemonBinariesMessage;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.tcpip.TcpUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.nre.util.Array;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.util.Lexicon;

/**
  * Final step of the distribution install wizard: commits the
  * install scenario and runs the follow-up tasks.
  */
public class FinishDistInstall
  extends TaskDetailDialog
  implements  DaemonSessionTaskListener

{
  public FinishDistInstall(DistInstallWizardModel distInstallWizardModel)
    throws Exception
  {
    model = distInstallWizardModel;
    // The Array is typed to TaskItem so trim() can be cast to TaskItem[] in makeTaskItems; the
    // class is looked up by name once and cached in the static field.
    items = new Array(taskItemClass == null ? (taskItemClass = classForName("com.tridium.platDaemon.ui.widget.TaskDetailPane$TaskItem")) : taskItemClass);

    // Items are added in the order run() visits them, so the list matches the progress shown.
    items.add(stopAllAppsItem);
    items.add(installItem);
    if (model.updateTcpIp())
      items.add(tcpItem);
    // OS install flag
    if ((model.getInstallScenario().getProcessingFlags() & 0x20000L) > 0L)
      items.add(installOsItem);
    // reboot flag, else daemon refresh flag
    if ((model.getInstallScenario().getProcessingFlags() & 0x10000L) > 0L)
    {
      items.add(rebootItem);
      // mustReboot is how run() knows to take the reboot branch instead of refresh or restart.
      mustReboot = true;
    }
    else if ((model.getInstallScenario().getProcessingFlags() & 0x40000L) > 0L)
    {
      items.add(refreshDaemonItem);
      items.add(reconnectItem);
    }
    else if (BAppSurrogate.isAnyAppRunning(null, model.getSession()))
    {
      // With apps running but station restart not allowed, the apps are brought back by a reboot
      // instead.
      if (model.getSession().getHostProperties().getAllowStationRestart())
        items.add(startAppsItem);
      else
      {
        items.add(rebootItem);
        mustReboot = true;
      }
    }

    init(model.getWizard());
  }

  protected DistInstallWizardModel getWizardModel()
  {
    return model;
  }

  public String getHeadingTitle()
  {
    return lex.getText("DistInstaller.FinishDistInstall.dialogHeading");
  }

  public String getDialogTitle()
  {
    return lex.getText("DistInstaller.FinishDistInstall.dialogHeading");
  }

  public BImage getHeadingIcon()
  {
    return DistInstallWizardModel.wizImage;
  }

  public String getItemListHeading()
  {
    return lex.getText("DistInstaller.FinishDistInstall.itemHeading");
  }

  public TaskDetailPane.TaskItem[] makeTaskItems()
  {
    // trim yields an array sized to exactly the items added in the constructor.
    return (TaskDetailPane.TaskItem[])items.trim();
  }

  public void run()
  {
    try
    {
      BDaemonPlatform platform = getWizardModel().getPlatform();

      setCurrentItem(stopAllAppsItem, BJobState.running);

      taskListener = new DaemonSessionTaskHandler(getDialog());
      // The stopped apps are kept so the last step can restart exactly those apps.
      BAppSurrogate[] stoppedApps = BAppSurrogate.stopAllApps(getWizardModel().getSession(), null, this, taskListener);
      BStationSurrogate[] stations = BStationSurrogate.makeAll(getWizardModel().getSession());
      // Idle stations are skipped, and the outer break means only the first non-idle station is
      // looked at; if any part to install is an NrePart, the extra shutdown tasks run once.
      for(int i = 0; i < stations.length; i++)
      {
        if (stations[i].getStationStatus() == BStationStatus.idle)
          continue;

        BInstallable[] checks = getWizardModel().getInstallScenario().getToInstall();
        for(int j = 0; j < checks.length; j++)
        {
          BPart partToCheck = checks[j].getPart();
          if (partToCheck == null)
            continue;
          if (partToCheck instanceof BNrePart)
          {
            DaemonPlatformUtil.doExtraStationShutdownTasks(platform, this, this);
            break;
          }
        }
        break;
      }
      updateCurrentItemState(BJobState.success);

      setCurrentItem(installItem, BJobState.running);
      // After commit, checkCanceled turns a cancel made during the commit into the
      // CanceledException path.
      getWizardModel().getInstallScenario().commit(this, this);
      checkCanceled();
      updateCurrentItemState(BJobState.success);
      // Host properties and the module list are reset after the commit so later reads reflect the
      // installed state.
      getWizardModel().getSession().getHostProperties().reset();
      platform.getModuleList().reset();

      if (getWizardModel().updateTcpIp())
      {
        setCurrentItem(tcpItem, BJobState.running);
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.updateTcpMessage"));
        getLog().append("\n");
        TcpUtil.saveToSession(getWizardModel().getInstallScenario().getTcpIpChanges(), getWizardModel().getSession(), false);
        updateCurrentItemState(BJobState.success);
      }

      if ((getWizardModel().getProcessingFlags() & 0x20000L) > 0L)
      {
        setCurrentItem(installOsItem, BJobState.running);
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.osInstallMessage"));
        getLog().append("\n");
        getWizardModel().getSession().sendMessage(OSUpdateMessage.getInstance(), 20000);
        updateCurrentItemState(BJobState.success);
      }

      if (mustReboot)
      {
        setCurrentItem(rebootItem, BJobState.running);
        getWizardModel().getSession().sendRebootRequest();
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.rebootMessage"));
        getLog().append("\n");
        updateCurrentItemState(BJobState.success);
      }
      else if ((getWizardModel().getProcessingFlags() & 0x40000L) > 0L)
      {
        // The timestamp is taken before the refresh request, so the loop below can tell when it
        // differs from the pre-restart value.
        String sessionTimestamp = getWizardModel().getSession().getHostProperties().getSessionTimestamp();
        setCurrentItem(refreshDaemonItem, BJobState.running);
        // A SocketException from this send is ignored, and the refresh step is still marked
        // success.
        try { getWizardModel().getSession().sendMessage(RefreshDaemonBinariesMessage.getInstance()); } catch (SocketException se) {}
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.updateDaemonMessage"));
        getLog().append("\n");
        updateCurrentItemState(BJobState.success);
 
        // Cancel is enabled because the wait below only ends on a changed timestamp or a cancel.
        setCancelEnabled(true);
        setCurrentItem(reconnectItem, BJobState.running);
        getLog().append(lex.getText("DistInstaller.FinishDistInstall.waitReconnect"));
        getLog().append("\n");

        // The Dots thread writes one dot per second while waiting; the finally stops it on
        // success, cancel and error alike.
        Dots dots = new Dots(this);
        dots.start();
        try
        {
        // a changed session timestamp means the daemon has restarted
        while (!isCanceled())
        {
          try
          {
            // Each try reloads host properties with a 15000 timeout. A SocketException or a timeout
            // is ignored and the loop tries again.
            getWizardModel().getSession().reloadHostProperties(15000);
            if (!getWizardModel().getSession().getHostProperties().getSessionTimestamp().equals(sessionTimestamp))
            {
              dots.cancel();
              getLog().append(lex.getText("DistInstaller.FinishDistInstall.reconnected"));
              getLog().append("\n");
              updateCurrentItemState(BJobState.success);
              break;
            }
          }
          catch(SocketException se) {}
          catch(SocketTimeoutException te) {}
        }
          // If the loop ended through a cancel, this raises it so the canceled handler runs.
          checkCanceled();
        }
        finally { dots.cancel(); }
      }
      else if (stoppedApps.length > 0)
      {
        // Station restart permission is read again here; without it, a reboot replaces restarting
        // the apps.
        if (!getWizardModel().getSession().getHostProperties().getAllowStationRestart())
        {
          setCurrentItem(rebootItem, BJobState.running);
          getWizardModel().getSession().sendRebootRequest();
          getLog().append(lex.getText("DistInstaller.FinishDistInstall.rebootMessage"));
          getLog().append("\n");
          updateCurrentItemState(BJobState.success);
        }
        else
        {
          setCancelEnabled(true);
          setCurrentItem(startAppsItem, BJobState.running);
          for(int i = 0; i < stoppedApps.length; i++)
          {
            getLog().append(lex.getText("DistInstaller.FinishDistInstall.startApp", new Object[] { stoppedApps[i].toString(null) }));
            getLog().append("\n");
            // Starts are asynchronous, so the step is marked success once every start has been
            // requested, not once the apps are up.
            stoppedApps[i].startAppAsync();
          }
          updateCurrentItemState(BJobState.success);
          platform.getModuleList().reset();
        }
      }

      getLog().append(lex.getText("DistInstaller.FinishDistInstall.complete"));
      getLog().append("\n");
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.complete"));
    }
    catch (ICancelHint.CanceledException e)
    {
      cancel(false);
      getLog().append("\n");
      getLog().append(lex.getText("DistInstaller.FinishDistInstall.canceled"));
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.canceled"));
    }
    catch (Throwable e)
    {
      // On any failure the current item is marked failed and cancel is enabled again, so the
      // dialog can be closed.
      setCancelEnabled(true);
      updateCurrentItemState(BJobState.failed);
      setBottomLabelText(lex.getText("DistInstaller.FinishDistInstall.failed"));
      e.printStackTrace();
      getLog().append(e);
    }
  }

  /**
   * Text is logged only when it differs from the last logged message, so repeated reports of the
   * same step appear once; lastText is shared with taskUpdated.
   */
  public void taskStarted(DaemonSessionTask task)
  {
    if (lastText == null || !task.getMessage().equals(lastText))
    {
      getLog().append(task.getMessage()+"\n");
      lastText = task.getMessage();
    }
  }

  public void taskUpdated(DaemonSessionTask task)
  {
    if (lastText == null || !task.getMessage().equals(lastText))
    {
      getLog().append(task.getMessage()+"\n");
      lastText = task.getMessage();
    }
    // A cancelable task that reports cancel as unavailable turns off the dialog's cancel; only
    // later setCancelEnabled(true) calls in run() turn it back on.
    if ((task instanceof CancelableDaemonSessionTask) && !((CancelableDaemonSessionTask)task).isCancelEnabled())
    {
      setCancelEnabled(false);
    }
  }

  public void taskFinished(DaemonSessionTask task) {}

  /**
   * A missing class is rethrown as NoClassDefFoundError, so callers need not handle a checked
   * exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x)
    {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
////////////////////////////////////////////////////////////////
// Dots
////////////////////////////////////////////////////////////////

  static private class Dots extends Thread
  {
    /**
     * dotRunning starts true, so cancel waits for run() to finish; cancel must therefore only be
     * called after start.
     */
    public Dots(FinishDistInstall component)
    {
      super("Ui:DotsThread");
      this.component = component;
      dotCanceled = false;
      dotRunning = true;
      count = 0;
    }
  
    public void run()
    {
      while (!dotCanceled)
      {
        try
        {
          Thread.sleep(1000);
        }
        catch(Throwable t) {}
        if (count++ > 60)
        {
          component.getLog().append("\n");
          count = 0;
        }
        component.getLog().append(".");
      }
      component.getLog().append("\n");
      dotRunning = false;
    }
  
    /**
     * Sets the flag, then polls every 300 ms until run() has written its final newline, so log
     * text appended after cancel returns follows the dots; a second call returns at once.
     */
    public synchronized void cancel()
    {
      dotCanceled = true;
      while (dotRunning)
      {
        try { Thread.sleep(300); }
        catch(Throwable t) {} // don't get excited
      }
    }

    private int       count;
    private volatile boolean   dotCanceled;
    private volatile boolean   dotRunning;
    private final FinishDistInstall component;
  }

/////////////////////////////////////////////////////////////////
// Private data
/////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("platDaemon");

  /**
   * Last task message written to the log, used to drop repeats.
   */
  private String lastText = null;

  private boolean mustReboot = false;

  /**
   * Created in run() and passed to stopAllApps.
   */
  private DaemonSessionTaskListener taskListener;
  private DistInstallWizardModel model;

  /**
   * All items are built up front, but only those the constructor adds to items are shown or
   * visited.
   */
  private TaskDetailPane.TaskItem stopAllAppsItem  = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.stopAllApps"));
  private TaskDetailPane.TaskItem installItem    = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.install"));
  private TaskDetailPane.TaskItem installOsItem  = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.installOs"));
  private TaskDetailPane.TaskItem rebootItem     = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.reboot"));
  private TaskDetailPane.TaskItem tcpItem        = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.updateTcp"));
  private TaskDetailPane.TaskItem refreshDaemonItem = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.refreshDaemon"));
  private TaskDetailPane.TaskItem reconnectItem   = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.reconnect"));
  private TaskDetailPane.TaskItem startAppsItem  = new TaskDetailPane.TaskItem(lex.getText("DistInstaller.FinishDistInstall.item.startApp"));

  private javax.baja.nre.util.Array items;
  /**
   * Lazily filled cache of the TaskItem class used to type items.
   */
  static Class taskItemClass;
}
