package com.tridium.jcin2.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  BJciN2SlaveTuningPolicy is the tuning policy for JCI N2 slave devices,
  with a max write time of 10 minutes and a min write time of 1 minute.
 */
public class BJciN2SlaveTuningPolicy extends BTuningPolicy
{

  //
  // Type
	public Type getType() { return TYPE; }
	public static final Type TYPE;

  //
  // Constructor
  public BJciN2SlaveTuningPolicy()
  {
    // Defaults for slave devices: the value is rewritten at least every 10 minutes and no more
    // often than once a minute.
    BRelTime max=BRelTime.makeMinutes(10);
    BRelTime min=BRelTime.makeMinutes(1);
    setMaxWriteTime(max);
    setMinWriteTime(min);
  }

	static Class slaveTuningPolicyClass;

	static {
			Class c;
			if ((c = slaveTuningPolicyClass) == null) {
					// Same array-to-element class resolution as in BJciN2ProxyExt, cached in
					// slaveTuningPolicyClass.
					c = (slaveTuningPolicyClass = loadClass("[Lcom.tridium.jcin2.point.BJciN2SlaveTuningPolicy;", false));
			}
			TYPE = Sys.loadType(c);
	}

		static Class loadClass(String s, boolean isSelf) {
			try {
				Class c = Class.forName(s);
				if (!isSelf) c = c.getComponentType();
				return c;
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
