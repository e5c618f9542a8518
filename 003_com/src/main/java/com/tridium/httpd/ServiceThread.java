package com.tridium.httpd;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;

/**
 * ServiceThread takes connections from its RequestQueue and serves
 * them one after the other.
 */
public class ServiceThread
  extends Thread
{

  ServiceThread(RequestQueue queue, String name)
  {
    super(name);
    setDaemon(true);
    this.queue = queue;
    this.created = System.currentTimeMillis();
    this.lastActivity = created;
  }

  public void run()
  {
    try
    {
      RequestQueue.Connection c;
      while ((c = queue.dequeue(this)) != null)
      {
        setBusy(true);
        try
        {
          c.serve();
          requestCount += c.getRequestCount();
        }
        finally
        {
          queue.done(c);
          setBusy(false);
        }
      }
    }
    catch (InterruptedException e)
    {
    }
  }

  private void setBusy(boolean busy)
  {
    this.busy = busy;
    lastActivity = System.currentTimeMillis();
    queue.busyChanged();
  }

  public int getRequestCount() { return requestCount; }
  public BRelTime getAge() { return BRelTime.make(System.currentTimeMillis() - created); }
  public BAbsTime getLastActivity() { return BAbsTime.make(lastActivity); }
  public boolean getBusy() { return busy; }

  private final RequestQueue queue;
  private final long created;
  private volatile long lastActivity;
  private volatile boolean busy;
  private volatile int requestCount;

}//end class ServiceThread;
