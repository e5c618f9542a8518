/*
 * Runs as a daemon thread that once a second compares the connected Fox sessions with its own
 * session list, loading and subscribing to each new station's JobService and dropping sessions
 * whose connection is gone. Subscription events arrive through MySubscriber in
 * handleComponentEvent, which turns job property changes, job adds and removes into JobEvents for
 * the registered listeners and opens a notification pane when a job reaches success or failure.
 * Notification values in events are passed on to NotificationQueue. Adds and removes on the
 * sessions array lock on that array; one instance is created by init, or by get on first use.
 */
package com.tridium.workbench.job;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.sys.Nre;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.kiosk.BKioskProfile;
import javax.baja.workbench.util.BNotifyPane;

/**
 * JobMonitor manages the UI's connection to JobServices
 * running in each connected Niagara station.
 */
public class JobMonitor
  extends Thread
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public static JobMonitor get()
  {
    // The first call creates and starts the monitor when init has not run yet.
    if (monitor == null)
    {
      System.out.println("*** JobMonitor lazy init ***");
      init();
    }
    return monitor;
  }

  public static void init()
  {
    monitor = new JobMonitor();
    monitor.start();
  }

  JobMonitor()
  {
    // As a daemon the thread does not keep the VM alive; the spy node exposes its sessions and
    // listeners under "jobMonitor".
    super(Nre.mainThreadGroup, "Ui:JobMonitor");
    setDaemon(true);
    Spy.ROOT.add("jobMonitor", new MySpy(this));
  }

////////////////////////////////////////////////////////////////
// Run
////////////////////////////////////////////////////////////////

  public void run()
  {
    // The loop never ends; the sleep comes first, so the first scan runs one second after start,
    // and any Throwable is printed and the loop carries on.
    while (true)
    {
      try
      {
        Thread.sleep(1000);
        scan();
      }
      catch (Throwable e) { e.printStackTrace(); }
    }
  }

  void scan()
  {
    // build list of current FoxSessions
    BFoxSession[] foxSessions = BFoxSession.list();

    // register connected sessions not yet known
    Session[] mySessions = (Session[])sessions.trim();
    for(int i=0; i<foxSessions.length; ++i)
    {
      BFoxSession fox = foxSessions[i];
      if (!fox.isConnected()) continue;

      boolean found = false;
      for (int j=0; j<mySessions.length; ++j)
      {
        if (fox == mySessions[j].foxSession)
        {
          found = true;
          break;
        }
      }

      if (!found)
        register(fox);
    }

    // unregister disconnected sessions
    mySessions = (Session[])sessions.copy().trim();
    for (int i=0; i<mySessions.length; ++i)
    {
      if (!mySessions[i].foxSession.isConnected())
        unregister(mySessions[i]);
    }
  }

  void register(BFoxSession fox)
  {
    log.trace("register " + fox);

    // The session is added before the service lookup, so even a failed lookup is recorded and not
    // repeated each second.
    Session session = new Session();

    session.foxSession = fox;

    synchronized (sessions) { sessions.add(session); }

    try
    {
      // grab the BJobService
      BOrd q = BOrd.make("service:baja:JobService");
      // The ord is resolved against this Fox session, so it reaches that station's JobService.
      session.service = (BJobService)q.get(fox);
      session.service.loadSlots();  // force loading block

      // force loading blocks in the BJob graph
      SlotCursor c = session.service.getProperties();
      // Loading each child's slots makes the jobs already present complete before they are
      // subscribed and shown.
      while(c.nextComponent())
        ((BComponent)c.get()).loadSlots();

      // subscribe to the JobService and its direct children
      subscriber.subscribe(session.service, 1);

      // send event
      jobEvent(new JobEvent(JobEvent.SERVICE_ADDED, session.service));
    }
    catch(Throwable e)
    {
      log.error("Cannot register: " + e);
      // The service field may already be set if the failure came after the lookup; list still
      // returns any non-null service.
      session.error = true;
      return;
    }
  }

  void unregister(Session session)
  {
    try
    {
      log.trace("unregister " + session.foxSession);
      synchronized (sessions) { sessions.remove(session); }
      // For a session that failed lookup this event carries a null service.
      jobEvent(new JobEvent(JobEvent.SERVICE_REMOVED, session.service));
    }
    catch(Throwable e)
    {
      log.error("unregister", e);
    }
  }

  /**
   * Events are told apart by raw id and value type: a property change on a BJob becomes
   * JOB_CHANGED, a BJob added or removed becomes JOB_ADDED or JOB_REMOVED, and an id of 5 with a
   * BNotification value goes to NotificationQueue. Any other event is dropped.
   */
  void handleComponentEvent(BComponentEvent event)
  {
    // property changed on a Job
    if (event.getId() == 0 &&
        event.getSourceComponent() instanceof BJob)
    {
      // BJob property
      BJob job = (BJob)event.getSourceComponent();
      // Every property change on a job is forwarded, not only state changes.
      jobEvent(new JobEvent(JobEvent.JOB_CHANGED, job, event));

      // check for job completion
      if (event.getSlot() == BJob.jobState)
      {
        BJobState state = (BJobState)event.getValue();
        // Only success and failed open a notification; any other state, such as a cancel, does
        // not.
        if (state == BJobState.success || state == BJobState.failed)
          notify(job);
      }
    }

    // property added to the JobService
    else if (event.getId() == 1 &&
             (event.getValue() instanceof BJob))
    {
      // new BJob was added to JobService
      BJob job = (BJob)event.getValue();
      // New jobs need their own subscription because the service was subscribed only to the depth
      // of its children at registration.
      subscriber.subscribe(job);
      jobEvent(new JobEvent(JobEvent.JOB_ADDED, job, event));

      // might be async job that completed fast enough
      // that we didn't get running state change
      {
        BJobState state = job.getJobState();
        if (state == BJobState.success || state == BJobState.failed)
          notify(job);
      }
    }

    // property removed from the JobService
    else if (event.getId() == 2 &&
             (event.getValue() instanceof BJob))
    {
      // job was removed from JobService
      BJob job = (BJob)event.getValue();
      jobEvent(new JobEvent(JobEvent.JOB_REMOVED, job, event));
    }

    // NotificationQueue filters & dispatches to handlers
    else if (event.getId()==5 && event.getValue() instanceof BNotification)
    {
      BNotification notify = (BNotification)event.getValue();
      // The source component is pickled into the facets passed as the handler context.
      NotificationQueue.enqueue(notify, BFacets.makePickle(BFacets.DEFAULT, event.getSourceComponent()));
    }
  }

  /**
   * Returns without showing anything if any Workbench shell uses a kiosk profile. Otherwise it
   * builds a grid of job name, state and, when the lookup succeeds, the station, and opens it in a
   * notify pane.
   */
  void notify(BJob job)
  {
    // don't spawn notification UI in kiosk mode
    BWidgetShell[] shells = BWidget.getApplication().getShells();
    for(int i=0; i<shells.length; ++i)
    {
      if(shells[i] instanceof BWbShell)
      {
        BWbProfile profile = ((BWbShell)shells[i]).getProfile();
        if(profile instanceof BKioskProfile) return;
      }
    }


    // station name
    BLabel station = null;
    try
    {
      BJobService service = (BJobService)job.getParent();
      BHost host = service.getHost();
      BFoxSession session = (BFoxSession)service.getSession();
      station = new BLabel(session.getStationName()+" on "+host.getNavDisplayName(null));
      station.setForeground(Theme.widget().getControlShadow());
    }
    catch(Exception e) {}

    // message content
    String jobName = job.getType().getDisplayName(null);
    // Four characters is the length of " Job", so a display name "Export Job" becomes "Export".
    if (jobName.endsWith(" Job")) jobName = jobName.substring(0, jobName.length()-4);

    BLabel name = new BLabel(BImage.make(job.getIcon()), jobName);
    name.setFont(Theme.widget().getBoldText());
    BLabel status = new BLabel(stateToIcon(job.getJobState()), job.getJobState().toString());

    BGridPane grid = new BGridPane(1);
    grid.add(null, name);
    grid.add(null, status);
    if (station != null) grid.add(null, station);

    // open
    BNotifyPane pane = new BNotifyPane();
    pane.setCenter(grid);
    pane.open();
  }

  static BImage stateToIcon(BJobState state)
  {
    // Ordinals 2 and 3 both map to canceledIcon, which is the same image as failedIcon; ordinals
    // outside 1 to 5 get unknownIcon.
    switch(state.getOrdinal())
    {
      case 1:  return runningIcon;
      case 2:  return canceledIcon;
      case 3:  return canceledIcon;
      case 4:  return successIcon;
      case 5:  return failedIcon;
      default: return unknownIcon;
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * List all the BJobServices for stations we are currently
   * connected to from this UI application.
   */
  public BJobService[] list()
  {
    Array result = new Array(BJobService.class);
    Session[] sessions;
    // Sessions with no service, such as those that failed lookup, are skipped.
    synchronized (this.sessions) { sessions = (Session[])this.sessions.trim(); }
    for (int i=0; i<sessions.length; ++i)
    {
      BJobService service = sessions[i].service;
      if (service != null)
        result.add(service);
    }
    return (BJobService[])result.trim();
  }

  /**
   * Register a JobListener with the service monitor.  This
   * callback is always made in the background.
   */
  public void addListener(JobListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Unregister a JobListener from the service monitor.
   */
  public void removeListener(JobListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Dispatch event to listeners.
   */
  public void jobEvent(JobEvent event)
  {
    if (log.isTraceOn()) log.trace(event.toString());
    // Dispatch runs over a snapshot on the calling thread, and a listener that throws is printed
    // without stopping the rest.
    JobListener[] listeners = (JobListener[])this.listeners.trim();
    for (int i=0; i<listeners.length; ++i)
    {
      try
      {
        listeners[i].jobEvent(event);
      }
      catch(Throwable e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Writes one table of sessions with their ord, connection, error flag and service, then one
   * table of listeners.
   */
  public void spy(SpyWriter out)
  {
    // sessions
    Session[] sessions;
    synchronized (this.sessions) { sessions = (Session[])this.sessions.trim(); }
    out.startTable(true);
    out.trTitle("Sessions", 4);
    out.w("<tr>");
    out.th("Ord");
    out.th("FoxSession");
    out.th("Err");
    out.th("Service");
    out.w("</tr>");
    for (int i=0; i<sessions.length; ++i)
    {
      Session s = sessions[i];
      out.tr(s.foxSession.getNavOrd(),
        s.foxSession.getConnection().session(),
        "" + s.error,
        "" + s.service);
    }
    out.endTable();

    // listeners
    out.startTable(true);
    out.trTitle("Listeners", 1);
    for (int i=0; i<listeners.size(); ++i)
      out.tr(listeners.get(i));
    out.endTable();
  }

////////////////////////////////////////////////////////////////
// Session
////////////////////////////////////////////////////////////////

  static class Session
  {
    /**
     * Per-station record: service stays null until the lookup succeeds, and error marks a failed
     * registration.
     */
    BFoxSession foxSession;
    BJobService service;
    boolean error;
  } 
  
////////////////////////////////////////////////////////////////
// Subscriber
////////////////////////////////////////////////////////////////

  static class MySubscriber extends Subscriber
  {
    MySubscriber(JobMonitor monitor)
    {
      this.monitor = monitor;
    }

    public void event(BComponentEvent event)
    {
      // Every event from every subscribed component is forwarded to the monitor's handler.
      monitor.handleComponentEvent(event);
    }

    private final JobMonitor monitor;
  }

////////////////////////////////////////////////////////////////
// MySpy
////////////////////////////////////////////////////////////////

  static class MySpy extends Spy
  {
    MySpy(JobMonitor monitor)
    {
      this.monitor = monitor;
    }
    
    public void write(SpyWriter out)
    {
      monitor.spy(out);
    }

    private final JobMonitor monitor;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final BImage messageIcon    = BImage.make("module://icons/x16/info.png");
  static final BImage unknownIcon    = BImage.make("module://icons/x16/job/unknown.png");
  static final BImage runningIcon    = BImage.make("module://icons/x16/job/running.png");
  static final BImage canceledIcon   = BImage.make("module://icons/x16/job/failed.png");
  static final BImage successIcon    = BImage.make("module://icons/x16/job/success.png");
  static final BImage failedIcon     = BImage.make("module://icons/x16/job/failed.png");

  /**
   * Set by init; get creates it on first use when still null.
   */
  static JobMonitor monitor;

  Log log = Log.getLog("JobMonitor");
  Array sessions = new Array(Session.class);
  /**
   * One subscriber serves the services and jobs of all sessions.
   */
  Subscriber subscriber = new MySubscriber(this);
  Array listeners = new Array(JobListener.class);

}
