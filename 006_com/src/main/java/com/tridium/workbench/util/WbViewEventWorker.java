/*
 * Routes view work through one shared instance, such as registering a component view for events or
 * reloading a component table. A system property read once at class load decides the mode. When it
 * is enabled, tasks are queued and run on a dedicated worker thread, and that worker is exposed
 * through a spy page. When it is disabled, no thread or queue is created and each task runs at
 * once on the caller's thread.
 */
package com.tridium.workbench.util;

import com.tridium.sys.Nre;

import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.util.Queue;
import javax.baja.util.Worker;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Runs component Workbench view event work, such as registering for
 * component events and reloading tables, on a background worker when
 * asynchronous processing is enabled, or immediately otherwise.
 */
public class WbViewEventWorker
{
  //////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////

  private WbViewEventWorker()
  {
    // With async off, queue and worker stay null; invokeLater tests the flag and WorkerPage tests
    // for null, so neither is dereferenced.
    if (processEventsAsync)
    {
      queue  = new Queue();
      worker = new Worker(queue);
      worker.start("WbViewEventWorker");

      // This is registered only in async mode, so the spy page appears only when there is a worker
      // to report.
      Nre.spySysManagers.add("WbViewEventWorker", new WorkerPage(this));
    }
  }

  /**
   * The holder class defers construction until the first getInstance call, and class
   * initialization guarantees a single instance even with concurrent callers.
   */
  private static class SingletonHolder
  {
    public static final WbViewEventWorker INSTANCE = new WbViewEventWorker();
  }

  public static WbViewEventWorker getInstance()
  {
    return SingletonHolder.INSTANCE;
  }


  //////////////////////////////////////////////////////////////////////////
  // API
  //////////////////////////////////////////////////////////////////////////

  public void invokeLater(Runnable r)
  {
    if (processEventsAsync)
    {
      // Returns without waiting; the runnable executes later on the worker thread, so callers must
      // not rely on its effect yet.
      queue.enqueue(r);
    }
    else
    {
      r.run();
    }
  }

  /**
   * Registers the view for events on the component through invokeLater.
   */
  public final void registerForComponentEventsLater(final BWbComponentView view,
                                                    final BComponent comp,
                                                    final int depth)
  {
    invokeLater(new Runnable()
    {
      public void run()
      {
        // The view, component and depth are captured as finals, so the deferred run uses the
        // values given at call time.
        view.registerForComponentEvents(comp, depth);
      }
    });
  }

  public final void reloadLater(final BComponentTable componentTable)
  {
    invokeLater(new Runnable() {public void run() {componentTable.reload(); }});
  }

  public static class WorkerPage
    extends SpyDir
  {
    private final WbViewEventWorker eventWorker;

    public WorkerPage(WbViewEventWorker eventWorker)
    {
      this.eventWorker = eventWorker;
    }

    public void write(SpyWriter out) throws Exception
    {
      // The worker is null when async mode is off, in which case the page writes nothing.
      if (eventWorker.worker != null)
      {
        eventWorker.worker.spy(out);
      }
    }
  }


  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////
  
  private Worker worker;
  /**
   * Holds pending runnables consumed by the worker; it is created together with the worker in the
   * constructor.
   */
  private Queue queue;

  // Enabled unless niagara.wbView.processEventsAsync is set to something other than "true"
  private static final boolean processEventsAsync =
    System.getProperty("niagara.wbView.processEventsAsync", "true").equals("true");

}
