/*
 * Immutable record that JobMonitor hands to each JobListener. The id is one of the five constants
 * below; service events use the first constructor and carry no job or component event, while job
 * events take the service from the job's parent and keep the component event that caused them.
 * toString names the event kind followed by the session ord and type of the service or job
 * involved.
 */
package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;

/**
 * JobEvent encapsulates an event delivered to a JobListener.
 */
public class JobEvent
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public JobEvent(int id, BJobService service)
  {
    this.id = id;
    this.service = service;
    this.job = null;
    this.componentEvent = null;
  }

  public JobEvent(int id, BJob job, BComponentEvent componentEvent)
  {
    this.id = id;
    // The job's parent must be a BJobService, or this cast throws ClassCastException.
    this.service = (BJobService)job.getParent();
    this.job = job;
    this.componentEvent = componentEvent;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public int getId() { return id; }

  public BJobService getService() { return service; }

  public BJob getJob() { return job; }

  public BComponentEvent getComponentEvent() { return componentEvent; }

  public String toString()
  {
    // An id outside the five constants gives a placeholder string rather than an exception.
    switch(id)
    {
      case SERVICE_ADDED    : return "ServiceAdded " + toString(service);
      case SERVICE_REMOVED  : return "ServiceRemoved " + toString(service);
      case JOB_ADDED        : return "JobAdded " + toString(job);
      case JOB_REMOVED      : return "JobRemoved " + toString(job);
      case JOB_CHANGED      : return "JobChanged " + toString(job);
      default               : return "JobEvent ????";
    }
  }

  String toString(BComponent c)
  {
    String prefix = "???";
    BISession session = c.getSession();
    // A component without a session is shown with the "???" prefix; otherwise the prefix is its
    // session's nav ord.
    if (session != null) prefix = ""+session.getNavOrd();
    return prefix + " [" + c.getType() + "]";
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final int SERVICE_ADDED   = 1;
  public static final int SERVICE_REMOVED = 2;
  public static final int JOB_ADDED       = 3;
  public static final int JOB_REMOVED     = 4;
  public static final int JOB_CHANGED     = 5;

  final int id;
  final BJobService service;
  final BJob job;
  final BComponentEvent componentEvent;
}
