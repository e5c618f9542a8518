// Stand-in for the host alarm module's alarm record: an alarm's time, uuid, ack state, source ords, alarm class, data and last update.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmRecord
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property uuid = newProperty(0, "", null);
  public static final Property ackState = newProperty(0, BAckState.unacked, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property alarmClass = newProperty(0, "", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackRequired = newProperty(0, true, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property priority = newProperty(0, 255, null);
  public static final Property user = newProperty(0, "", null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public String getUuid() { return getString(uuid); }
  public void setUuid(String v) { setString(uuid, v, null); }
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  public boolean isAcknowledged() { return getAckState() == BAckState.acked; }
  public boolean isAckPending() { return getAckState() == BAckState.ackPending; }
  public boolean isNormal() { return getSourceState() == BSourceState.normal; }
  /** Offnormal or in fault. */
  public boolean isAlarm() { return getSourceState() == BSourceState.offnormal || getSourceState() == BSourceState.fault; }
  /** Open until acked with its source back to normal, or acked when it was an alert. */
  public boolean isOpen() { return !(isAcknowledged() && (isNormal() || getSourceState() == BSourceState.alert)); }

  /** Marks the alarm acked now. */
  public void ackAlarm()
  {
    setAckState(BAckState.acked);
    set(ackTime, BAbsTime.now(), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
}
