// Stand-in for the host framework's notification: a component of named values raised to the station's users (here: logged).
package javax.baja.util;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BComponent
{
  /** Raises the notification; here it is written to the "notification" log. */
  public void raise(boolean persistent)
  {
    StringBuilder s = new StringBuilder();
    for (Property p : getPropertiesArray()) s.append(s.length() > 0 ? ", " : "").append(p.getName()).append('=').append(get(p));
    Log.getLog("notification").message(s.toString());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotification.class);
}
