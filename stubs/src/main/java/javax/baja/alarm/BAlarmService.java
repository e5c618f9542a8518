// Stand-in for the host alarm service: keeps the station's alarm records, routes each alarm through its alarm class's topics to the recipients linked there, and hands acks and updates back to the alarm's source.
package javax.baja.alarm;

import java.util.UUID;

import com.tridium.alarm.BIUpdatableAlarmSource;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BAlarmService
  extends BAbstractService
{
  public BAlarmDatabase getAlarmDb() { return db; }

  /** Saves a new or changed alarm and fires its alarm class's topic for the alarm's escalation level. */
  public void routeAlarm(BAlarmRecord rec)
  {
    if (rec.getUuid().length() == 0) rec.setUuid(UUID.randomUUID().toString());
    if (rec.getTimestamp().isNull()) rec.setTimestamp(BAbsTime.now());
    rec.setLastUpdate(BAbsTime.now());
    db.save(rec);

    BAlarmClass c = findAlarmClass(this, rec.getAlarmClass());
    if (c == null) return;
    String level = rec.getAlarmData().gets(BAlarmClass.ESCALATED, null);
    Topic t = BAlarmClass.LEVEL_1.equals(level) ? BAlarmClass.escalatedAlarm1
      : BAlarmClass.LEVEL_2.equals(level) ? BAlarmClass.escalatedAlarm2
      : BAlarmClass.LEVEL_3.equals(level) ? BAlarmClass.escalatedAlarm3 : BAlarmClass.alarm;
    c.fire(t, rec, null);
  }

  /**
   * Acks an alarm: a source with an ackAlarm action gets the record, which
   * stays ack pending until the source confirms; any other alarm is acked.
   */
  public void ackAlarm(BAlarmRecord rec)
  {
    BComponent src = source(rec);
    Action ack = src == null ? null : src.getAction("ackAlarm");
    rec.setAckState(ack == null ? BAckState.acked : BAckState.ackPending);
    rec.setLastUpdate(BAbsTime.now());
    db.save(rec);
    if (ack != null) src.invoke(ack, rec, null);
  }

  /** Saves a changed alarm (its notes, say) and tells a source that takes updates. */
  public void updateAlarm(BAlarmRecord rec)
  {
    rec.setLastUpdate(BAbsTime.now());
    db.save(rec);
    BComponent src = source(rec);
    if (src instanceof BIUpdatableAlarmSource) ((BIUpdatableAlarmSource)src).updateAlarm(rec);
  }

  /** The component the last ord of the alarm's source names, if any. */
  private static BComponent source(BAlarmRecord rec)
  {
    BOrdList s = rec.getSource();
    if (s.size() == 0) return null;
    try
    {
      BObject o = s.get(s.size() - 1).get();
      return o instanceof BComponent ? (BComponent)o : null;
    }
    catch (RuntimeException e) { return null; }
  }

  private static BAlarmClass findAlarmClass(BComponent parent, String name)
  {
    BComponent[] kids = parent.getChildComponents();
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BAlarmClass && kids[i].getName().equals(name)) return (BAlarmClass)kids[i];
      if (kids[i] instanceof BAlarmClassFolder)
      {
        BAlarmClass c = findAlarmClass(kids[i], name);
        if (c != null) return c;
      }
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  private final BAlarmDatabase db = new BAlarmDatabase();
}
