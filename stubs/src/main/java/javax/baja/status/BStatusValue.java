// Stand-in for the host framework's status value: a value with its status.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct implements BIStatus
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public void setStatus(int bits) { setStatus(BStatus.make(bits)); }

  public void setStatusNull(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.NULL, on)); }
  public void setStatusFault(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.FAULT, on)); }
  public void setStatusOverridden(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.OVERRIDDEN, on)); }
  public void setStatusInAlarm(boolean on) { setStatus(BStatus.make(getStatus(), BStatus.ALARM, on)); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }
  public boolean isNull() { return getStatus().isNull(); }
  public String valueToString(Context cx) { return getValueValue().toString(cx); }

  public abstract Property getValueProperty();

  public BValue getValueValue() { return get(getValueProperty()); }
  public BStatus getStatusValue() { return getStatus(); }

  public String toString(Context cx)
  {
    String v = getValueValue().toString(cx);
    return getStatus().isOk() ? v : v + " " + getStatus();
  }

  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
