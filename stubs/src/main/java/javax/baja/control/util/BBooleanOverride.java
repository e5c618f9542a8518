// Stand-in for the host framework's boolean override argument: the value a boolean writable is overridden to, and for how long.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanOverride
  extends BOverride
{
  public static final Property value = newProperty(0, false, null);

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public BBooleanOverride() {}
  public BBooleanOverride(BRelTime duration, boolean value) { super(duration); setValue(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanOverride.class);
}
