/*
 * Runs posted Runnable tasks on a Worker thread fed by a CoalesceQueue whose capacity comes from
 * the maxQueueSize property. getWorker builds the queue and worker lazily. Changing the size while
 * running stops the worker, discards both, and rebuilds them. post enqueues only while running and
 * returns null rather than a future.
 */
package com.tridium.eibnetIp.util;

import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Worker;

/**
 * Eibnet worker
 */
public class BEibnetWorker
        extends BWorker
{
    /**
     * Max queue size allowed
     */
    public static final Property maxQueueSize = newProperty(0, 1000, null);

    public int getMaxQueueSize() { return getInt(maxQueueSize); }

    public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }

    public BEibnetWorker()
    {
    }

    public BEibnetWorker(int maxQSize)
    {
        setMaxQueueSize(maxQSize);
    }

    public BEibnetWorker(String workerName)
    {
        // A name given here replaces the default that getWorkerName derives from the component
        // name.
        this.workerName = workerName;
    }

    public void changed(Property prop, Context cx)
    {
        super.changed(prop, cx);
        if (prop == maxQueueSize)
        {
            if (!isRunning()) return;
            stopWorker();
            // Clearing both fields makes getWorker build a new queue with the current
            // maxQueueSize.
            queue = null;
            worker = null;
            getWorker();
            startWorker();
        }
    }

    protected String getWorkerThreadName()
    {
        return getWorkerName();
    }

    public IFuture post(Runnable work)
    {
        if (isRunning() && (queue != null)) queue.enqueue(work);
        else throw new NotRunningException();
        // Callers cannot track completion through the return value.
        return null;
    }

    public Worker getWorker()
    {
        if (worker == null)
        {
            queue = new CoalesceQueue(getMaxQueueSize());
            worker = new Worker(queue);
        }
        return worker;
    }

    public void dump()
    {
        // Requires getWorker to have run already, since queue stays null until then.
        synchronized (queue)
        {
            Object[] list = queue.toArray();
            System.out.println("BEibnetWorker dump (" + list.length + " entries):");
            for (int i = 0; i < list.length; i++)
                System.out.println("" + i + ": " + list[i]);
        }
    }

    private final String getWorkerName()
    {
        if (workerName == null)
        {
            // For example, a component named "Net" yields the thread name "EibNet".
            workerName = "Eib" + getName();
        }
        return workerName;
    }

    CoalesceQueue queue;
    Worker        worker;
    String        workerName;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEibnetWorker.class);
}
