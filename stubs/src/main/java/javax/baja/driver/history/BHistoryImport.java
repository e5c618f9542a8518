// Stand-in for the host framework's history import: a device's descriptor that copies a remote history into the station.
package javax.baja.driver.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryImport extends BComponent
{
  public static final Type TYPE = Sys.loadType(BHistoryImport.class);
}
