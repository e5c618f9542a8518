// Stand-in for the host framework's worker: a thread that runs the Runnables taken from a queue, in order.
package javax.baja.util;

import javax.baja.spy.SpyWriter;

public class Worker
{
  public Worker(Queue queue) { this.queue = queue; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(name)
    {
      public void run() { loop(this); }
    };
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    if (thread == null) return;
    thread.interrupt();
    thread = null;
  }

  void loop(Thread me)
  {
    while (thread == me)
    {
      Object work;
      try { work = queue.dequeue(1000); }
      catch (InterruptedException e) { return; }
      if (work == null) continue;
      try { ((Runnable)work).run(); }
      catch (Throwable e) { e.printStackTrace(); }
    }
  }

  public void spy(SpyWriter out)
  {
    Thread t = thread;
    out.startProps("Worker");
    out.prop("thread", t == null ? "stopped" : t.getName());
    out.prop("queueSize", queue.size());
    out.endProps();
  }

  private final Queue queue;
  private volatile Thread thread;
}
