// Stand-in for the host framework's history extension: a point extension that records its point's values in a named history.
package javax.baja.history.ext;

import javax.baja.control.BPointExtension;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public abstract class BHistoryExt
  extends BPointExtension
{
  public static final Property enabled = newProperty(0, BBoolean.make(false), null);
  public static final Property historyName = newProperty(0, BFormat.make("%parent.name%"), null);

  public boolean getEnabled() { return ((BBoolean)get(enabled)).getBoolean(); }
  public void setEnabled(boolean v) { set(enabled, BBoolean.make(v), null); }
  public BFormat getHistoryName() { return (BFormat)get(historyName); }
  public void setHistoryName(BFormat v) { set(historyName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExt.class);
}
