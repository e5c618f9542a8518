// Stand-in for the host BACnet driver's tuning policy: the write rules plus how BACnet points are polled or subscribed by change of value.
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTuningPolicy
  extends BTuningPolicy
{
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public static final Property useCov = newProperty(0, false, null);
  public static final Property useConfirmedCov = newProperty(0, true, null);
  public static final Property covSubscriptionLifetime = newProperty(0, 15, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
  public boolean getUseCov() { return getBoolean(useCov); }
  public void setUseCov(boolean v) { setBoolean(useCov, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicy.class);
}
