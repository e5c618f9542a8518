/*
 * Forwards local alarms to the remote station that the parent device stands for, by copying
 * routed, acked and updated alarm records into a coalescing work queue that an AlarmWorker is
 * given at construction. updateStatus compares each new device status with oldStatus to decide
 * when that worker is started, restarted or killed. A restart after the device was down clears the
 * queue and seeds it with three init jobs that query the local alarm database from lastSendTime
 * onward. Acks and ack-pending alarms are turned back into the remote station's view by dropping
 * the last source ord and stripping this station's session prefix from hyperlinkOrd. The actions,
 * the status callbacks and the init jobs all share workQueue, worker and oldStatus.
 */
package com.tridium.nd.alarm;

import com.tridium.alarm.BIUpdatableAlarmSource;
import com.tridium.alarm.BStationRecipient;
import com.tridium.alarm.BTextCustomizer;
import com.tridium.alarm.BTextOp;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.nd.BINiagaraDeviceExt;
import com.tridium.nd.BNiagaraStation;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmClassFolder;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BICollection;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;
import javax.baja.util.Queue;

/*

  Jobs for the worker while initializing:

  new alarms since last send
  alarm updates since last send
  ack pending alarms which came from this device

  */

public class BNiagaraAlarmDeviceExt extends BAlarmDeviceExt
    implements BINiagaraDeviceExt,
               BFoxClientConnection.Interest,
               BIUpdatableAlarmSource
{

// Properties and Actions
////////////////////////////////////////////////////////////////

  /**
   * alarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("alarm:DeviceExtAlarmClassFE")));
  /**
   * The slot is named defaultAlarmClass even though the Java field is alarmClass, so this getter
   * and setter read and write that slot name.
   */
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  /**
   * sourceName
   */
  public static final Property sourceName =
      newProperty(0, new BTextCustomizer(BTextOp.prepend, BFormat.make("%parent.parent.displayName%:")), null);
  /**
   * The default customizer prepends text formatted from parent.parent.displayName, followed by a
   * colon.
   */
  public BTextCustomizer getSourceName() { return (BTextCustomizer)get(sourceName); }
  public void setSourceName(BTextCustomizer customizer) { set(sourceName, customizer, null); }

  /**
   * workerState
   */
  public static final Property workerState = newProperty(3, "", null);
  /**
   * spy shows this value as the worker entry only while a worker exists.
   */
  public String getWorkerState() { return getString(workerState); }
  public void setWorkerState(String v) { setString(workerState, v, null); }


  /**
   * lastSendTime
   */
  public static final Property lastSendTime = newProperty(9, BAbsTime.NULL, BFacets.make("showMilliseconds", BBoolean.TRUE));
  /**
   * initWorker reads this when it builds the init jobs, so it is the lower bound on lastUpdate for
   * their alarm queries.
   */
  public BAbsTime getLastSendTime() { return (BAbsTime)get(lastSendTime); }
  public void setLastSendTime(BAbsTime time) { set(lastSendTime, time, null); }

  /**
   * lastSendFailureTime
   */
  public static final Property lastSendFailureTime = newProperty(9, BAbsTime.NULL, BFacets.make("showMilliseconds", BBoolean.TRUE));
  public BAbsTime getLastSendFailureTime() { return (BAbsTime)get(lastSendFailureTime); }
  public void setLastSendFailureTime(BAbsTime time) { set(lastSendFailureTime, time, null); }

  /**
   * lastSendFailureCause
   */
  public static final Property lastSendFailureCause = newProperty(Flags.READONLY, "", null);
  /**
   * Read-only in the UI; nothing in this class writes it.
   */
  public String getLastSendFailureCause() { return getString(lastSendFailureCause); }
  public void setLastSendFailureCause(String v) { setString(lastSendFailureCause, v, null); }


  /**
   * updateAlarm
   */
  public static final Action updateAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  /**
   * Hidden action; invoking it runs doUpdateAlarm on a copy-safe path through the work queue.
   */
  public void updateAlarm(BAlarmRecord alarmRecord) { invoke(updateAlarm, alarmRecord, null); }


/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraAlarmDeviceExt.class);



  /**
   * Reacts to a change of the device status: starts the worker when
   * the device recovers and kills it when the device gets disabled
   * or goes into fault.
   */
  public void updateStatus()
  {
    // Only the first matching branch runs, so the order of the checks matters. For example, at
    // startup oldStatus is stale, so any status that is not disabled takes the first branch and
    // calls initWorker(false), even a down status. Going from down to ok skips the first four
    // branches and reaches the fifth, which calls initWorker(true). Entering down leaves the
    // worker running.
    BStatus newStatus = getDevice().getStatus();

    if ((oldStatus.isStale() || oldStatus.isDisabled()) && !newStatus.isDisabled()) {
      // coming from stale or disabled
      initWorker(false);
    }
    else if (!oldStatus.isDisabled() && newStatus.isDisabled()) {
      if (worker != null) {
        worker.kill("disabled");
      }
    }
    else if ((oldStatus.isStale() || oldStatus.isFault()) && !newStatus.isFault()) {
      // coming from fault
      initWorker(false);
    }
    else if (!oldStatus.isFault() && newStatus.isFault()) {
      if (worker != null) {
        worker.kill("fault");
      }
    }
    else if ((oldStatus.isStale() || oldStatus.isDown()) && !newStatus.isDown()) {
      // coming from down
      initWorker(true);
    }
    else if (!oldStatus.isDown() && newStatus.isDown()) {
    }

    // Kept for the next transition check and for the guards in the do* methods, which test this
    // cached value rather than the device.
    oldStatus = newStatus;
  }

  public void started()
    throws Exception
  {
    super.started();
    // Before the station has started, the first status check is left to stationStarted, so the
    // worker is not started early.
    if (Sys.isStationStarted()) {
      updateStatus();
    }
  }

  public void stationStarted()
    throws Exception
  {
    updateStatus();
  }

  /**
   * Clears the work queue, optionally queues the initialization jobs,
   * and makes sure the worker is running.
   */
  private final void initWorker(boolean sendAlarmAcks)
  {
    // Clearing and seeding happen under the queue's lock as one step, and the three jobs keep this
    // order: new alarms, then note updates, then ack-pending alarms. Any items already queued are
    // discarded; with sendAlarmAcks false nothing replaces them.
    synchronized (workQueue) {
      workQueue.clear();

      if (sendAlarmAcks) {
        workQueue.enqueue(new InitNewAlarms(getLastSendTime()));
        workQueue.enqueue(new InitAlarmUpdates(getLastSendTime()));
        workQueue.enqueue(new InitAckPending());
      }
    }

    // The worker is created lazily and reused across restarts until stopped() clears the field.
    if (worker == null) {
      worker = new AlarmWorker(this, workQueue);
    }

    if (!worker.isRunning()) {
      worker.start();
    }
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    if (worker != null) {
      // The field is nulled so that the next initWorker builds a new AlarmWorker instead of
      // reusing a killed one.
      worker.kill("ext stopped");
      worker = null;
    }
  }

  /**
   * Queues an updated alarm record for the remote station, or
   * restarts the worker when the station is down or not connected.
   * Nothing is done while the device is disabled or in fault.
   */
  public void doUpdateAlarm(BAlarmRecord alarmRecord)
    throws Exception
  {
    if (logger.isTraceOn())
      logger.trace(new StringBuffer("BNiagaraAlarms.doUpdateAlarm: ")
                   .append(alarmRecord.getTimestamp()).append(' ')
                   .append(alarmRecord.getAlarmClass()).append(' ')
                   .append(alarmRecord.getSource())
                   .toString());

    // The worker was killed when the device entered these states, so the record is dropped rather
    // than queued.
    if (oldStatus.isDisabled() || oldStatus.isFault()) return;

    // The device must be a BNiagaraStation for this cast. When the station is down or unconnected,
    // the record itself is not queued; initWorker(true) clears the queue and reseeds it from the
    // init queries instead.
    if (oldStatus.isDown() ||
        !((BNiagaraStation)getDevice()).getClientConnection().isConnected()
      ) {
      initWorker(true);
      return;
    }

    // The queue item stores its own copy, so later changes to the caller's record do not reach the
    // queued one.
    workQueue.enqueue(new AlarmRecordQueueItem(alarmRecord));

    return;
  }

  /**
   * Converts the acked record back to the remote station's view
   * (source and hyperlink) and queues it, or restarts the worker when
   * the station is down or not connected.
   *
   * Always returns true.
   */
  public BBoolean doAckAlarm(BAlarmRecord alarmRecord) throws Exception
  {
    // Work on a copy so that the source and alarmData rewrites below leave the caller's record
    // untouched.
    alarmRecord = (BAlarmRecord)alarmRecord.newCopy();

    if (logger.isTraceOn())
      logger.trace(new StringBuffer("BNiagaraAlarms.doAckAlarm: ")
                   .append(alarmRecord.getTimestamp()).append(' ')
                   .append(alarmRecord.getAlarmClass()).append(' ')
                   .append(alarmRecord.getSource())
                   .toString());

    // convert source
    BOrdList source = alarmRecord.getSource();
    // Removes the last ord without checking it. For a source [a, b, c] the result is [a, b]. The
    // source is expected to end with this ext's entry, which InitAckPending tests explicitly.
    alarmRecord.setSource(BOrdList.remove(source, source.size() - 1));


    BObject hyperlinkOrd = alarmRecord.getAlarmData().get("hyperlinkOrd");
    if (hyperlinkOrd != null) {
      // The prefix is built from getParent(), which is cast to BNiagaraStation here.
      String sessionOrdPrefix =
        AlarmWorker.makeStationSessionOrdSegment((BNiagaraStation)getParent());

      // A hyperlinkOrd made of the prefix followed by X is replaced by the string X alone; any
      // other value is left unchanged.
      if (hyperlinkOrd.toString().startsWith(sessionOrdPrefix)) {
        alarmRecord.setAlarmData(BFacets.make(alarmRecord.getAlarmData(), "hyperlinkOrd",
          BString.make(hyperlinkOrd.toString().substring(sessionOrdPrefix.length()))));
      }
    }

    // The rewrite above has already run, but in these states the copy is dropped; the caller gets
    // true in every path.
    if (oldStatus.isDisabled() || oldStatus.isFault()) return BBoolean.make(true);

    if (oldStatus.isDown() ||
        !((BNiagaraStation)getDevice()).getClientConnection().isConnected()) {
      // respawn the worker
      initWorker(true);
      return BBoolean.make(true);
    }

    workQueue.enqueue(new AlarmRecordQueueItem(alarmRecord));

    return BBoolean.make(true);
  }

  /**
   * Queues a routed alarm for the remote station, or restarts the
   * worker when the station is down or not connected.
   * Nothing is done while the device is disabled or in fault.
   */
  public void doRouteAlarm(BAlarmRecord alarmRecord)
    throws Exception
  {
    // Same guards as doUpdateAlarm, but the record is queued as given, with no source or hyperlink
    // conversion.
    if (oldStatus.isDisabled() || oldStatus.isFault()) return;

    if (oldStatus.isDown() ||
        !((BNiagaraStation)getDevice()).getClientConnection().isConnected()
      ) {
      initWorker(true);
      return;
    }

    workQueue.enqueue(new AlarmRecordQueueItem(alarmRecord));

    return;
  }


  /**
   * Get an array of remote station recipients
   */
  public BStationRecipient[] getRegisteredStationRecipients()
  {
    // Any exception, such as one from the service lookup, yields an empty array, which makes
    // InitNewAlarms return before querying.
    try {
      Array recipients = new Array(BStationRecipient.class);
      doGetRegisteredRecipients(Sys.getService(BAlarmService.TYPE), recipients);
      return (BStationRecipient[])recipients.trim();
    }
    catch (Exception e) {
      return new BStationRecipient[0];
    }
  }

  /**
   * Walks the alarm service tree depth-first, descending into class folders. It collects only
   * station recipients whose remoteStation string equals this device's name, and adds nothing
   * while there is no device.
   */
  private final void doGetRegisteredRecipients(BComponent parent, Array arr) {
    BComponent[] children;
    children = parent.getChildComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof BAlarmClassFolder) {
        doGetRegisteredRecipients(children[i], arr);
      }
      else if (children[i] instanceof BStationRecipient) {
        if (getDevice() != null && ((BStationRecipient)children[i]).getRemoteStation().equals(getDevice().getName())) {
          arr.add(children[i]);
        }
      }
    }
  }

  // fox connection callbacks, nothing to do here

  public void serverOpened()
  {
  }


  public void serverClosed()
  {
  }

  public void clientOpened()
  {
  }

  public void clientClosed()
  {
  }


  /**
   * Adds the device status, the queue and the worker state to a spy page.
   */
  public void spy(SpyWriter out) throws Exception
  {
    // Shows at most the first three queued entries, by class, so that a long queue does not flood
    // the page.
    out.startProps("NiagaraAlarmDeviceExt");
    out.prop("deviceStatus", oldStatus + "");
    out.prop("queueSize", workQueue.size() + "");

    Object[] ents = workQueue.toArray();
    int entriesToShow = (ents.length > 3 ? 3 : ents.length);
    for (int i = 0; i < entriesToShow; i++) {
      out.prop("queueElem"+i, ents[i].getClass()+"");
    }

    if (worker == null) {
      out.prop("worker", "null");
    }
    else {
      out.prop("worker", getWorkerState());
    }

    out.endProps();
    super.spy(out);
  }


  /**
   * Queued by initWorker in the same queue as the alarm items; each implementation's execute adds
   * AlarmRecordQueueItems back into workQueue.
   */
  interface InitJob {
    public void execute();
  }

  // BQL queries for initial download
  class InitNewAlarms implements InitJob {
    BAbsTime startTime;

    public InitNewAlarms(BAbsTime startTime) {
      this.startTime = startTime;
    }

    public void execute() {
      // Selects every local alarm whose lastUpdate is after startTime, regardless of source;
      // filtering is done per recipient below.
      String query =
        "alarm:|bql:select * where lastUpdate > AbsTime '"+startTime.encodeToString()+"'";

      BStationRecipient[] recipients = getRegisteredStationRecipients();

      // With no recipient for this device there is nobody to send to, so the query is skipped.
      if (recipients.length <= 0) return;


      BICollection col = (BICollection)BOrd.make(query).resolve().get();

      Cursor cursor = col.cursor();
      int alarmsQueued = 0;

      // Index 0 holds the plain subscribed classes, and indexes 1 to 3 hold the classes for each
      // escalation level. The lists are rebuilt for every recipient.
      Array[] alarmClasses = new Array[4];

      while (cursor.next()) {
        BAlarmRecord rec = (BAlarmRecord)cursor.get();

        // The ESCALATED value LEVEL_1, LEVEL_2 or LEVEL_3 maps to 1, 2 or 3; a missing or other
        // value stays 0.
        int maxEscalateLevel = 0; //default to regular alarm class.
        String level = rec.getAlarmData().gets(BAlarmClass.ESCALATED, null);

        if (level != null) {
          if (level.equals(BAlarmClass.LEVEL_1)) {
            maxEscalateLevel = 1;
          } else if (level.equals(BAlarmClass.LEVEL_2)) {
            maxEscalateLevel = 2;
          } else if (level.equals(BAlarmClass.LEVEL_3)) {
            maxEscalateLevel = 3;
          }
        }

        for (int j = 0; j < recipients.length; j++) {
          //create alarm class list for this subscriber
          //start at zero because that element contains the BAlarmClass (non escalated alarm classes)
          alarmClasses[0] = new Array(recipients[j].getSubscribedAlarmClasses());
          alarmClasses[1] = new Array(recipients[j].getSubscribedEscalatedAlarmClasses(1));
          alarmClasses[2] = new Array(recipients[j].getSubscribedEscalatedAlarmClasses(2));
          alarmClasses[3] = new Array(recipients[j].getSubscribedEscalatedAlarmClasses(3));

          // A level-2 record is checked against lists 0, 1 and 2, and each match that the
          // recipient accepts enqueues it again. Repeats share the record's uuid coalesce key, but
          // alarmsQueued counts every enqueue, so it can exceed the number of distinct records.
          for (int k = 0; k <= maxEscalateLevel; k++) {
            if (alarmClasses[k].contains(rec.getAlarmClass()))
              if (recipients[j].accept(rec)) {
                workQueue.enqueue(new AlarmRecordQueueItem(rec));
                alarmsQueued++;
              }
          }
        }
      }
      if (logger.isTraceOn())
        logger.trace(new StringBuffer("enqueued ").append(alarmsQueued).append(" alarms").toString());
    }
  }


  class InitAlarmUpdates implements InitJob {
    BAbsTime startTime;

    public InitAlarmUpdates(BAbsTime startTime) {
      this.startTime = startTime;
    }

    public void execute() {
      // Limited to records whose source ends with this ext's slot path, whose alarmData contains
      // notes=, and that are not ack pending. There is no recipient filter here.
      String query =
        "alarm:|bql:select * where lastUpdate > AbsTime '"+startTime.encodeToString()+"'"+
        " AND source LIKE '%"+getSlotPath()+"'"+
        " AND alarmData LIKE '%notes=%'"+
        " AND ackState != alarm:AckState.ackPending";

      BICollection col = (BICollection)BOrd.make(query).resolve().get();

      Cursor cursor = col.cursor();
      int alarmsQueued = 0;

      while (cursor.next()) {
        BAlarmRecord rec = (BAlarmRecord)cursor.get();
        workQueue.enqueue(new AlarmRecordQueueItem(rec));
        alarmsQueued++;
      }

      if (logger.isTraceOn())
        logger.trace(new StringBuffer("enqueued ").append(alarmsQueued).append(" alarms").toString());
    }
  }

  class InitAckPending implements InitJob {
    public void execute() {
      int alarmsQueued = 0;

      // Reads every ack-pending alarm; the loop keeps only those whose last source ord is this
      // ext's slot path.
      BICollection col = (BICollection)BOrd.make("alarm:|bql:select * from ackPendingAlarms").resolve().get();

      Cursor cursor = col.cursor();

      while (cursor.next()) {
        BAlarmRecord rec = (BAlarmRecord)cursor.get();

        BOrdList source =rec.getSource();
        // Records with an empty source are skipped, so the last-ord lookup is never made on an
        // empty list.
        if (source.size() != 0 &&
            source.get(source.size() - 1).toString().equals(getSlotPath().toString())) {

          // convert the source
          BOrdList newSource = BOrdList.remove(source, source.size() -1);

          // copy the record before changing it
          rec = (BAlarmRecord)rec.newCopy();

            // and put the new list in
          rec.setSource(newSource);

          // now convert the hyperlink
          BObject hyperlinkOrd = rec.getAlarmData().get("hyperlinkOrd");
          // By this point rec is a copy with the shortened source, so the cursor's record is not
          // changed. The hyperlink rewrite that follows matches the one in doAckAlarm.
          if (hyperlinkOrd != null) {
            String sessionOrdPrefix =
              AlarmWorker.makeStationSessionOrdSegment((BNiagaraStation)getParent());

            if (hyperlinkOrd.toString().startsWith(sessionOrdPrefix)) {
              rec.setAlarmData(BFacets.make(rec.getAlarmData(), "hyperlinkOrd",
                BString.make(hyperlinkOrd.toString().substring(sessionOrdPrefix.length()))));
            }
          }
          // queue the ack
          workQueue.enqueue(new AlarmRecordQueueItem(rec));
          alarmsQueued++;
        }
      }

      if (logger.isTraceOn())
        logger.trace(new StringBuffer("enqueued ").append(alarmsQueued).append(" alarm acks").toString());
    }
  }


  /**
   * Queue items are keyed by alarm uuid, so items for the same alarm can be merged into one entry.
   */
  class AlarmRecordQueueItem implements ICoalesceable {

    AlarmRecordQueueItem(BAlarmRecord alarmRecord) {
      record = (BAlarmRecord)alarmRecord.newCopy();
    }

    public ICoalesceable coalesce(ICoalesceable queueElement) {
      if (queueElement instanceof AlarmRecordQueueItem) {
        AlarmRecordQueueItem otherRecord = (AlarmRecordQueueItem)queueElement;

        // Keeps this item when the other's lastUpdate is strictly earlier, and otherwise returns
        // the argument. For example, this at 10:05 against one at 10:00 keeps this, while equal
        // times keep the argument.
        if (otherRecord.record.getLastUpdate().isBefore(this.record.getLastUpdate())) {
          return this;
        }
      }
      return queueElement;
    }

    public Object getCoalesceKey() {
      return this.record.getUuid();
    }

    BAlarmRecord record;
  }

  /**
   * oldStatus starts as stale so that the first updateStatus call takes one of the coming-from
   * branches and starts the worker.
   */
  private final void initFields() {
    workQueue = new CoalesceQueue();

    oldStatus = BStatus.stale;
  }

  public BNiagaraAlarmDeviceExt() { initFields(); }


  private BStatus oldStatus;
  private Queue workQueue;
  /**
   * Package-visible; it is null until initWorker runs and again after stopped.
   */
  AlarmWorker worker;

  /**
   * Shared static log for all instances; trace output is built only when trace is on.
   */
  public static final Log logger = Log.getLog("niagara.alarms");
}
