// Stand-in for the host framework's ping health: a device's last ping result, with the times of the last good and failed ping and the failure's cause.
package javax.baja.driver.ping;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingHealth
  extends BStruct
{
  public static final Property down = newProperty(Flags.READONLY, false, null);
  public static final Property lastOkTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailCause = newProperty(Flags.READONLY, "", null);

  public boolean getDown() { return getBoolean(down); }
  public String getLastFailCause() { return getString(lastFailCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);

  public void pingOk()
  {
    setBoolean(down, false, null);
    set(lastOkTime, BAbsTime.now(), null);
  }

  public void pingFail(String cause)
  {
    setBoolean(down, true, null);
    set(lastFailTime, BAbsTime.now(), null);
    setString(lastFailCause, String.valueOf(cause), null);
  }

  public String toString(javax.baja.sys.Context cx)
  {
    return getDown() ? "fail: " + getLastFailCause() : "ok";
  }
}
