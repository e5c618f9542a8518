// Stand-in for the host framework's trend record: the time a point's value was recorded, with its status.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTrendRecord
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property trendFlags = newProperty(0, BTrendFlags.DEFAULT, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The record of a point value at a time: numeric, boolean or enum; null for other values. */
  public static BTrendRecord make(BAbsTime time, BStatusValue v)
  {
    BTrendRecord r;
    if (v instanceof BStatusNumeric) r = new BNumericTrendRecord(((BStatusNumeric)v).getValue());
    else if (v instanceof BStatusBoolean) r = new BBooleanTrendRecord(((BStatusBoolean)v).getValue());
    else if (v instanceof BStatusEnum) r = new BEnumTrendRecord(((BStatusEnum)v).getValue());
    else return null;
    r.setTimestamp(time);
    r.setStatus(v.getStatus());
    return r;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendRecord.class);
}
