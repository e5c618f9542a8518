// Stand-in for the host platform's app surrogate: an app the platform daemon runs (here each station folder under its directory's "stations"), started and stopped by daemon messages; the daemon keeps their run state in daemon/apps.xml.
package com.tridium.platform.daemon;

import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.ArrayList;

import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAppSurrogate extends BComponent
{
  BAppSurrogate(BDaemonSession session, String name)
  {
    this.session = session;
    this.name = name;
  }

  public BAppSurrogate() { this(null, ""); }

  /** Does the daemon run any of its apps? */
  public static boolean isAnyAppRunning(Context cx, BDaemonSession session)
  {
    BAppSurrogate[] apps = BStationSurrogate.makeAll(session);
    for (int i = 0; i < apps.length; i++) if (apps[i].status() == BStationStatus.running) return true;
    return false;
  }

  /** Stop the daemon's running apps, one task each; return the apps that were running. */
  public static BAppSurrogate[] stopAllApps(BDaemonSession session, Context cx, ICancelHint cancel, DaemonSessionTaskListener listener)
    throws Exception
  {
    ArrayList<BAppSurrogate> stopped = new ArrayList<>();
    BAppSurrogate[] apps = BStationSurrogate.makeAll(session);
    for (int i = 0; i < apps.length; i++)
    {
      if (apps[i].status() != BStationStatus.running) continue;
      if (cancel != null && cancel.isCanceled()) throw new ICancelHint.CanceledException();
      DaemonSessionTask task = new DaemonSessionTask("Stopping " + apps[i].name);
      if (listener != null) listener.taskStarted(task);
      apps[i].setStatus(BStationStatus.idle);
      if (listener != null) listener.taskFinished(task);
      stopped.add(apps[i]);
    }
    return stopped.toArray(new BAppSurrogate[stopped.size()]);
  }

  /** Ask the daemon to start the app; it starts in the background. */
  public void startAppAsync()
  {
    new Thread("Daemon:start:" + name)
    {
      public void run()
      {
        try { setStatus(BStationStatus.running); }
        catch (Exception e) { e.printStackTrace(); }
      }
    }.start();
  }

  public String toString(Context cx) { return name; }

  BStationStatus status()
  {
    try { return session.read("apps").get(name, "idle").equals("running") ? BStationStatus.running : BStationStatus.idle; }
    catch (Exception e) { return BStationStatus.idle; }
  }

  void setStatus(final BStationStatus status)
    throws Exception
  {
    synchronized (session)
    {
      session.sendMessage(new DaemonMessage()
      {
        public String getMessageString() { return "apps?update=true&" + name + "=" + (status == BStationStatus.running ? "running" : "idle"); }
      });
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppSurrogate.class);

  final BDaemonSession session;
  final String name;
}
