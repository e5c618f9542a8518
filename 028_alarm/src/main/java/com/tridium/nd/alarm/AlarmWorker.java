package com.tridium.nd.alarm;

import com.tridium.nd.BNiagaraStation;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.util.Queue;

/**
 * AlarmWorker takes the work a BNiagaraAlarmDeviceExt queues for its remote
 * station, on a thread of its own: it runs each initialization job and sends
 * each alarm record through the station's client connection, keeping the
 * ext's lastSendTime, lastSendFailureTime, lastSendFailureCause and
 * workerState. A record that fails to send is dropped; the catch-up jobs
 * queued when the station comes back up send it again.
 */
public class AlarmWorker
{
  public AlarmWorker(BNiagaraAlarmDeviceExt ext, Queue queue)
  {
    this.ext = ext;
    this.queue = queue;
  }

  /**
   * The ord segment of the session to the station, which the hyperlinks of
   * the alarms it sends here start with.
   */
  public static String makeStationSessionOrdSegment(BNiagaraStation station)
  {
    return "ip:" + station.getAddress() + "|fox:" + station.getFoxPort() + "|";
  }

  public synchronized void start()
  {
    if (thread != null) return;
    thread = new Thread("NiagaraAlarms:" + ext.getDevice().getName())
    {
      public void run() { loop(this); }
    };
    thread.setDaemon(true);
    ext.setWorkerState("running");
    thread.start();
  }

  public synchronized boolean isRunning() { return thread != null; }

  public synchronized void kill(String reason)
  {
    if (thread == null) return;
    thread.interrupt();
    thread = null;
    ext.setWorkerState("killed: " + reason);
  }

  private void loop(Thread me)
  {
    while (thread == me)
    {
      Object item;
      try { item = queue.dequeue(1000); }
      catch (InterruptedException e) { return; }
      if (item == null || thread != me) continue;

      try
      {
        if (item instanceof BNiagaraAlarmDeviceExt.InitJob)
          ((BNiagaraAlarmDeviceExt.InitJob)item).execute();
        else if (item instanceof BNiagaraAlarmDeviceExt.AlarmRecordQueueItem)
          send(((BNiagaraAlarmDeviceExt.AlarmRecordQueueItem)item).record);
      }
      catch (Exception e)
      {
        BNiagaraAlarmDeviceExt.logger.error("AlarmWorker: " + item.getClass().getName() + " failed", e);
      }
    }
  }

  private void send(BAlarmRecord record)
  {
    try
    {
      ((BNiagaraStation)ext.getDevice()).getClientConnection().sendAlarm(record);
      ext.setLastSendTime(BAbsTime.now());
    }
    catch (Exception e)
    {
      ext.setLastSendFailureTime(BAbsTime.now());
      ext.setLastSendFailureCause(String.valueOf(e));
    }
  }

  private final BNiagaraAlarmDeviceExt ext;
  private final Queue queue;
  private volatile Thread thread;
}
