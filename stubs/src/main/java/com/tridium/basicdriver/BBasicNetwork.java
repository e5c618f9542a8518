// Stand-in for the host framework's basic driver network: owns the comm, sends requests through it, and runs posted work and writes on a worker thread.
package com.tridium.basicdriver;

import java.util.LinkedList;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ICoalesceable;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicPollScheduler;

public abstract class BBasicNetwork
  extends BDeviceNetwork
{
  public static final Property retryCount = newProperty(0, 1, null);
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property pollScheduler = newProperty(0, new BBasicPollScheduler(), null);

  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v, null); }
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }
  public BBasicPollScheduler getPollScheduler() { return (BBasicPollScheduler)get(pollScheduler); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);

////////////////////////////////////////////////////////////////
// Comm
////////////////////////////////////////////////////////////////

  protected abstract Comm makeComm();

  public Comm getComm() { return comm; }

  /** The comm is made at start; after the licence check passes, it is opened. */
  public void started() throws Exception
  {
    super.started();
    if (comm == null) comm = makeComm();
    if (!isFatalFault()) startComm();
  }

  public void stopped() throws Exception
  {
    stopComm();
    super.stopped();
  }

  public void startComm() throws Exception
  {
    try
    {
      if (comm == null) comm = makeComm();
      comm.start();
    }
    catch (Exception e)
    {
      configFatal("Cannot open comm: " + e.getMessage());
    }
  }

  public void stopComm()
  {
    try
    {
      if (comm != null) comm.stop();
    }
    catch (Exception e)
    {
      getLog().error("stopping comm", e);
    }
  }

  /**
   * Send the request and wait for its response, resending up to retryCount times while none
   * comes within the timeout. Null when no response came.
   */
  public Message sendSync(Message msg) { return sendSync(msg, getResponseTimeout(), getRetryCount()); }

  public Message sendSync(Message msg, BRelTime timeout, int retryCount)
  {
    if (comm == null) return null;
    return comm.transmit(msg, timeout, retryCount);
  }

////////////////////////////////////////////////////////////////
// Worker
////////////////////////////////////////////////////////////////

  /** The worker that runs the network's posted work in turn: the network itself here. */
  public BBasicNetwork getWorker() { return this; }

  public void post(Runnable r) { postAsync(r); }

  public void postAsync(Runnable r) { queue(r); }

  /** A write replaces a queued write with the same coalesce key. */
  public void postWrite(Runnable r) { queue(r); }

  private void queue(Runnable r)
  {
    synchronized (work)
    {
      if (r instanceof ICoalesceable)
      {
        Object key = ((ICoalesceable)r).getCoalesceKey();
        for (int i = 0; i < work.size(); i++)
        {
          Object q = work.get(i);
          if (q instanceof ICoalesceable && ((ICoalesceable)q).getCoalesceKey().equals(key))
          {
            work.set(i, (Runnable)((ICoalesceable)q).coalesce((ICoalesceable)r));
            return;
          }
        }
      }
      work.add(r);
      if (worker == null)
      {
        worker = new Thread(this::work, "BasicNetworkWorker:" + getName());
        worker.setDaemon(true);
        worker.start();
      }
      work.notifyAll();
    }
  }

  private void work()
  {
    while (true)
    {
      Runnable r;
      synchronized (work)
      {
        while (work.isEmpty())
        {
          try { work.wait(); } catch (InterruptedException e) { return; }
        }
        r = work.removeFirst();
      }
      try { r.run(); }
      catch (Throwable t) { getLog().error("posted work failed", t); }
    }
  }

  private Comm comm;
  private final LinkedList<Runnable> work = new LinkedList<>();
  private Thread worker;
}
