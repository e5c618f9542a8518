// Stand-in for the host framework's tuning policy map: a network's named tuning policies.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap
  extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);

  public BTuningPolicy[] getPolicies() { return getChildren(BTuningPolicy.class); }
  public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get(defaultPolicy); }
  public void setDefaultPolicy(BTuningPolicy v) { set(defaultPolicy, v, null); }
}
