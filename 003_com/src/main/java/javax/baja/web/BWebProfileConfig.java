package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BWebProfileConfig is mixed into each user while the web service
 * runs: the web profile the user's pages are made with and the
 * automatic logoff after a period without use.
 */
public class BWebProfileConfig
  extends BComponent
  implements BIMixIn
{

  /** Slot for the **typeSpec** property: the web profile type. */
  public static final Property typeSpec = newProperty(0, BTypeSpec.NULL, null);
  public BTypeSpec getTypeSpec() { return (BTypeSpec)get(typeSpec); }
  public void setTypeSpec(BTypeSpec v) { set(typeSpec, v, null); }

  /** Slot for the **autoLogoffEnabled** property. */
  public static final Property autoLogoffEnabled = newProperty(0, true, null);
  public boolean getAutoLogoffEnabled() { return getBoolean(autoLogoffEnabled); }
  public void setAutoLogoffEnabled(boolean v) { setBoolean(autoLogoffEnabled, v, null); }

  /** Slot for the **autoLogoffPeriod** property. */
  public static final Property autoLogoffPeriod = newProperty(0, BRelTime.makeMinutes(15), null);
  public BRelTime getAutoLogoffPeriod() { return (BRelTime)get(autoLogoffPeriod); }
  public void setAutoLogoffPeriod(BRelTime v) { set(autoLogoffPeriod, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);

}
