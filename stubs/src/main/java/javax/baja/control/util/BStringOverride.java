// Stand-in for the host framework's override argument of a string writable: the value and how long it holds.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringOverride
  extends BOverride
{
  public static final Property value = newProperty(0, "", null);

  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public BStringOverride() {}
  public BStringOverride(String value) { setValue(value); }
  public BStringOverride(BRelTime duration, String value) { super(duration); setValue(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringOverride.class);
}
