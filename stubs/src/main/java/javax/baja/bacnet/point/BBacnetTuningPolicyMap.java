// Stand-in for the host BACnet driver's tuning policy map: a network's named BACnet tuning policies.
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTuningPolicyMap
  extends BTuningPolicyMap
{
  public BBacnetTuningPolicyMap()
  {
    setDefaultPolicy(new BBacnetTuningPolicy());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicyMap.class);
}
