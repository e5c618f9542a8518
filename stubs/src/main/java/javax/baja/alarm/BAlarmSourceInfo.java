// Stand-in for the host alarm module's alarm source info: the texts and source name that alarms from a source carry.
package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BAlarmSourceInfo
  extends BStruct
{
  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  public static final Property toFaultText = newProperty(0, BFormat.make(""), null);
  public static final Property toOffnormalText = newProperty(0, BFormat.make(""), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
